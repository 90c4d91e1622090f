/*
 * Binds a list of RoutinePojo entries to routine_item_view rows in a ListView and reuses a
 * recycled row when one is passed in. getView turns each string field into display form: the
 * ringtone's last path segment, the first media URI loaded with Glide, "Everyday" or "Once", a
 * 12-hour time and a status word. The list is kept by reference, so the adapter reads whatever the
 * caller's list holds when rows are drawn.
 */
package com.ar.jallaro;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import sweetedge.extra.PLog;

public class RoutineAdapter extends BaseAdapter {
    private ArrayList<RoutinePojo> _data;
    Context _c;
    public RoutineAdapter(ArrayList<RoutinePojo> data,Context c)
    {
        _data = data;
        _c = c;
    }
    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Object getItem(int i) {
        return _data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled row keeps its old content, so every branch below sets its views
            // explicitly. Inflating with a null parent ignores the layout root's parameters.
            if(view == null) {
                LayoutInflater vi = (LayoutInflater)_c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.routine_item_view, null);
            }
            TextView text = view.findViewById(R.id.name);
        ImageView imges = view.findViewById(R.id.icon);
        TextView time = view.findViewById(R.id.time);
        TextView status = view.findViewById(R.id.aStatus);
        TextView everyDay = view.findViewById(R.id.everyday);
        TextView ringTone = view.findViewById(R.id.ring);
        TextView target = view.findViewById(R.id.target);
        ImageView target_img = view.findViewById(R.id.target_img);
        ImageView auto_img = view.findViewById(R.id.autoIcon);
        RoutinePojo routine = _data.get(i);
        // Adding "" turns a null title into the text "null".
        text.setText(routine.Title+"");
        // Shows only the last path segment, e.g. "/tones/bell.mp3" becomes "bell.mp3". Without a
        // slash, the whole text is the name.
        if(routine.NotifRing.contains("/")) {
            ringTone.setText(routine.NotifRing.substring(routine.NotifRing.lastIndexOf("/") + 1));
        }
        else {
            ringTone.setText(routine.NotifRing);
        }
        PLog.print("Media = "+routine.mediaA+"     Auto = "+routine.DIRECT);
        // The auto icon shows only when DIRECT is exactly "true". INVISIBLE keeps the icon's
        // space, and fields read with length, contains or equals must be non-null.
        if(routine.DIRECT.length()>0){
            if(routine.DIRECT.equals(String.valueOf(true))){
                auto_img.setVisibility(View.VISIBLE);
            }
            else {
                auto_img.setVisibility(View.INVISIBLE);
            }
        }
        else {
            auto_img.setVisibility(View.INVISIBLE);
        }
        // GONE removes the space of both target views when TARGET is empty.
        if(routine.TARGET.length()>0){
            target.setText(routine.TARGET);
            target.setVisibility(View.VISIBLE);
            target_img.setVisibility(View.VISIBLE);
        }
        else {
            target.setVisibility(View.GONE);
            target_img.setVisibility(View.GONE);
        }
        PLog.print("Multi Media = "+routine.mediaA);
        // For multiple media entries, show the first one
        if (routine.mediaA.contains(",")){
            String s1=routine.mediaA.replace("[","");
            String s2= s1.substring(0,s1.indexOf(","));
            Glide.with(_c).load(Uri.parse(s2)).into(imges);
        }
        else {
            Glide.with(_c).load(Uri.parse(routine.mediaA)).into(imges);
        }
        PLog.print("Every = "+routine.EVERYDAY);
        // Only the exact text "true" counts as daily.
        if(routine.EVERYDAY.equals("true")){
            everyDay.setText("Everyday");
        }
        else {
            everyDay.setText("Once");
        }
        SimpleDateFormat displayFormat = new SimpleDateFormat("HH:mm");
        try {
          // For example, hourA "9" and minA "30" show "09:30 AM". If parsing fails, the time view
          // keeps its previous text.
          Date date = displayFormat.parse(routine.hourA+":"+routine.minA);
          SimpleDateFormat displayFormatTime = new SimpleDateFormat("hh:mm a");
          time.setText(displayFormatTime.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        PLog.print("Status = "+routine.Status);
        // "D" and "R" map to Done and Repeat, and any other value, including empty, shows "On".
        if(routine.Status.equals("D")){
            status.setText("Done..");
        }
        else if(routine.Status.equals("R")) {
            status.setText("Repeat");
        }
        else {
            status.setText("On");
        }
            return view;
    }

}
