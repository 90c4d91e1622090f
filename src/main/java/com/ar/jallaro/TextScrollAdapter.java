/*
 * Feeds a RecyclerView one TextView row per string in the list, trimming each string and turning
 * every "|" into a line break. Tapping a row applies the same conversion and pushes the text into
 * the static fields TextScroller.Preview and MainActivity.textScroll. The data field is only
 * scratch space, rewritten by each bind and each tap.
 */
package com.ar.jallaro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TextScrollAdapter extends RecyclerView.Adapter<TextScrollAdapter.ViewHolder> {
    ArrayList<String> texts;
    String data;
    Context context;


    public TextScrollAdapter(ArrayList<String> texts, Context context) {
        this.texts = texts;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_view_scroll, parent, false);
        // Replaces the inflated row's params so that each row spans the parent's width and wraps
        // its height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        data = texts.get(position).trim();
        data = data.replace("|","\n");
        holder.textView.setText(data);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Uses the position captured at bind time and re-reads the list; for example, "
                 // a|b " becomes "a", a newline, then "b".
                 data = texts.get(position).trim();
                data = data.replace("|","\n");
                holder.textView.setText(data);
                TextScroller.Preview.setText(data);
                MainActivity.textScroll.setText(data);
            }
        });

    }


    @Override
    public int getItemCount() {
        return texts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.scroll_item);
        }
    }

}
