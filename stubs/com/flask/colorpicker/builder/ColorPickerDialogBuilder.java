// Stand-in for the colour picker library's dialog: a row of colour swatches in an AlertDialog.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Shows a row of eight fixed colour swatches in an AlertDialog instead of the library's colour
 * wheel; clicking a swatch outlines it, reports it to the selection listener and makes it the
 * colour the positive button passes on.
 */
public class ColorPickerDialogBuilder {
    private static final int[] COLORS = {Color.RED, 0xFFFF9800, Color.YELLOW, 0xFF4CAF50,
            Color.BLUE, 0xFF9C27B0, Color.BLACK, Color.WHITE};
    private final AlertDialog.Builder builder;
    private final LinearLayout row;
    private final GradientDrawable[] swatches = new GradientDrawable[COLORS.length];
    private int selected;
    private OnColorSelectedListener onColorSelected;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        row = new LinearLayout(context);
        int dp = (int) context.getResources().getDisplayMetrics().density;
        row.setPadding(16 * dp, 16 * dp, 16 * dp, 16 * dp);
        for (int i = 0; i < COLORS.length; i++) {
            final int color = COLORS[i];
            swatches[i] = new GradientDrawable();
            swatches[i].setColor(color);
            View v = new View(context);
            v.setBackground(swatches[i]);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 40 * dp, 1);
            lp.setMargins(2 * dp, 0, 2 * dp, 0);
            row.addView(v, lp);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(color);
                    if (onColorSelected != null) onColorSelected.onColorSelected(color);
                }
            });
        }
        builder.setView(row);
    }

    private void select(int color) {
        selected = color;
        int dp = (int) row.getResources().getDisplayMetrics().density;
        for (int i = 0; i < COLORS.length; i++)
            swatches[i].setStroke((COLORS[i] == color ? 4 : 1) * dp, Color.GRAY);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        selected = color;
        return this;
    }

    /**
     * The type is ignored in this stub, while the library draws its wheel by it.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    /**
     * Ignored in this stub, while the library sets the wheel's density with it.
     */
    public ColorPickerDialogBuilder density(int density) {
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        onColorSelected = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, selected, new Integer[]{selected});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        select(selected);
        return builder.create();
    }
}
