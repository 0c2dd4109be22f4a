/*
 * Adapts the activity's list of LabelPrintResult records to a ListView, with one row per record in
 * list order. getView reuses a recycled row when it gets one, and otherwise inflates the
 * printedlabel layout. It then fills the row's three text fields with the scan time, the scanned
 * string and the returned string. The adapter keeps the caller's list itself, so changes to that
 * list show once the view is refreshed.
 */
package com.example.printnewlabel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AdapterPrintedLabels extends BaseAdapter {
    Context ctx;
    LayoutInflater lInflater;
    ArrayList<LabelPrintResult> objects;

    AdapterPrintedLabels(Context context, ArrayList<LabelPrintResult> labelPrintResultArrayList) {
        ctx = context;
        objects = labelPrintResultArrayList;
        lInflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // кол-во элементов
    @Override
    public int getCount() {
        return objects.size();
    }

    // элемент по позиции
    @Override
    public Object getItem(int position) {
        return objects.get(position);
    }

    // id по позиции
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list rather than
        // the record.
        return position;
    }

    // пункт списка
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // используем созданные, но не используемые view
        View view = convertView;
        // convertView is null only when the ListView has no recycled row to offer; inflating with
        // attachToRoot false lets the ListView attach the row itself.
        if (view == null) {
            view = lInflater.inflate(R.layout.printedlabel, parent, false);
        }

        // The row shows the time as unpadded hours:minutes:seconds after a leading space, so
        // 09:05:07 appears as " 9:5:7".
        LabelPrintResult lpr = (LabelPrintResult) getItem(position);


        // заполняем View в пункте списка: время, отсканированная строка и ответ сервера
        ((TextView) view.findViewById(R.id.scantime)).setText(" "+lpr.scanTime.getHours()+":"+lpr.scanTime.getMinutes()+":"+lpr.scanTime.getSeconds());
        ((TextView) view.findViewById(R.id.scanstring)).setText(lpr.scanString);
        ((TextView) view.findViewById(R.id.scanreturnstring)).setText(lpr.scanReturnString);

        return view;
    }

}
