/*
 * Shows a list of sound entries in a RecyclerView and lets the user act on each one through an
 * options dialog. Each row binds from two parallel lists. Full paths or URLs drive the icon and
 * every action, short names appear in the dialog, and a "none" entry becomes an add-from-storage
 * row. Tapping a row opens CustomDialogClassSimple, which can set the sound through
 * AllinOneMusic.setMethod or play it through the shared Page_Mantras.mp player. For entries whose
 * path contains the stored "PH" value, it can also rename or delete them by posting to the server
 * with Volley, and Page_Prathna is refreshed when the reply contains "success".
 */
package com.ar.jallaro.music;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import sweetedge.extra.PLog;
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;

public class PrathnaAdapter extends RecyclerView.Adapter<PrathnaAdapter.ViewHolder> {


    /**
     * Full paths or URLs, read by position in onBindViewHolder and passed to the dialog for every
     * action.
     */
    ArrayList<String> prathnaServer;
    /**
     * Display names in the same order as prathnaServer; the dialog shows these in its name field.
     */
    ArrayList<String> prathnaserverShort;
    Context context;

    public PrathnaAdapter(ArrayList<String> prathnaServer, ArrayList<String> prathnaserverShort, Context context) {
        this.prathnaServer = prathnaServer;

        this.prathnaserverShort = prathnaserverShort;

        this.context = context;
    }


    /**
     * Builds a fresh dialog on every tap, so no state carries over between rows.
     */
    private void showSimpleOptionDialog(Context context, String filename, String filenameFull) {

        CustomDialogClassSimple dd = new CustomDialogClassSimple(context, filename, filenameFull);
        dd.show();


    }

    /**
     * Sends a form POST with the stored "PH" value, the entry's full URL and the new name. The
     * server's reply text is shown as a toast, and the list is reloaded only when that reply
     * contains "success".
     */
    static void renameSound(Context context, String URL, String rename) {
        // A new Volley queue is created on each call rather than shared between requests.
        RequestQueue requestQ = Volley.newRequestQueue(context);
        StringRequest stringReq = new StringRequest(Request.Method.POST, AllinOneMusic.uploadSound,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        PToast.showT(context, s);
                        PLog.print("Rename file =" + s);
                        if (s.contains("success")) {
                            Page_Prathna.updateListView(context);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            // Volley calls this when it builds the request body, so the preference is read at send
            // time, not when the request is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Falls back to "123" when no "PH" value has been stored.
                params.put("mob", PSharedPreference.getString(context, "PH", "123"));
                params.put("rename_url", URL);
                params.put("name", rename);

                return params;
            }
        };
        requestQ.add(stringReq);
    }

    /**
     * Same flow as renameSound and posts to the same endpoint, but sends the URL under "sound"
     * with no name, so the two requests differ only in their parameter keys.
     */
    static void deleteSound(Context context, String URL) {
        RequestQueue requestQ = Volley.newRequestQueue(context);
        StringRequest stringReq = new StringRequest(Request.Method.POST, AllinOneMusic.uploadSound,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        PToast.showT(context, s);
                        PLog.print("Delete file =" + s);
                        if (s.contains("success")) {
                            Page_Prathna.updateListView(context);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mob", PSharedPreference.getString(context, "PH", "123"));
                params.put("sound", URL);
                return params;
            }
        };
        requestQ.add(stringReq);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemLayoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_view_music_music, parent, false);
        itemLayoutView.setLayoutParams(new RecyclerView.LayoutParams(

                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // create ViewHolder

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // "none" marks the placeholder row; it still opens the options dialog when tapped, with
        // "none" as its path.
        if (prathnaServer.get(position).equals("none")) {
            holder.musicIcon.setImageResource(R.drawable.add);
            holder.fileName.setText("Add from Storage");

        } else {
            // Entries whose path contains AllinOneMusic.Mob get the cloud icon, and all others get
            // the plain music icon.
            if (prathnaServer.get(position).contains(AllinOneMusic.Mob)) {
                holder.musicIcon.setImageResource(R.drawable.cloud_music);
            } else {
                holder.musicIcon.setImageResource(R.drawable.music);
            }
            // Shows only the text after the last slash, so "x/y/song.mp3" gives "song.mp3". With
            // no slash, lastIndexOf returns -1, so the whole string is shown.
            String sp = prathnaServer.get(position).substring(prathnaServer.get(position).lastIndexOf("/") + 1);
            holder.fileName.setText("" + sp);
        }
        // The listener captures this bind's position; the dialog gets the short name for display
        // and the full path for every action.
        holder.fileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSimpleOptionDialog(context, prathnaserverShort.get(position), prathnaServer.get(position));

            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count comes from the short list while binding reads prathnaServer, so both lists
        // must stay the same length.
        return prathnaserverShort.size();
    }

    /**
     * Caches the name text and icon views, found once per inflated row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        private TextView fileName;
        ImageView musicIcon;

        public ViewHolder(View v) {
            super(v);


            fileName = v.findViewById(R.id.music_txt);
            musicIcon = v.findViewById(R.id.music_icon);

        }

    }

    /**
     * An inner class, so its listeners can reach the adapter's context field, which the rename
     * dialog uses.
     */
    public class CustomDialogClassSimple extends Dialog {

        public Context c;
        public Dialog d;
        public Button set, play, rename, delete;
        TextView txName;
        String filename;
        /**
         * The full path or URL that set, play, rename and delete all operate on; filename is only
         * displayed.
         */
        String filenameFull;

        public CustomDialogClassSimple(Context context, String filename, String filenameFull) {
            super(context);
            this.c = context;
            this.filename = filename;
            this.filenameFull = filenameFull;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before setContentView, since window features cannot be requested after the
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.rec_list_dialog);
            txName = findViewById(R.id.txt_name);
            set = findViewById(R.id.set);
            play = findViewById(R.id.play);
            rename = findViewById(R.id.rename);
            delete = findViewById(R.id.delete);
            // only the owner's own uploads can be renamed or deleted
            if (!filenameFull.contains(PSharedPreference.getString(c, "PH", "123"))) {
                rename.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
            }
            txName.setText(filename);
            set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the full path to AllinOneMusic.setMethod to apply the sound.
                    AllinOneMusic.setMethod(c, filenameFull);


                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The options dialog closes first so the confirmation appears alone; choosing
                    // NO just closes it without reopening the options.
                    dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(c);
                    builder.setTitle("Delete Image");
                    builder.setMessage("Are you sure you want to delete this ?");
                    builder.setPositiveButton("YES", (dialog, which) -> {

                        deleteSound(c, filenameFull);

                        PLog.print("Response ");
                        dialog.dismiss();


                    });
                    builder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());
                    builder.show();


                }
            });

            rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Rename");

                    final EditText input = new EditText(context);
                    PLog.print("Filename = " + filename);
                    // Prefills the box with the name up to its first dot, so "song.mp3" becomes
                    // "song". No extension is added back here before the text is sent.
                    String RenameFile = filename.substring(0, filename.indexOf("."));
                    input.setText(RenameFile);
                    input.setSelection(RenameFile.length());
                    input.setPadding(50, 40, 50, 40);
                    builder.setView(input);
                    builder.setPositiveButton("Rename", (dialog, which) -> {
                        // Read when Rename is pressed, so any edits made in the box are included.
                        String name = input.getText().toString().trim();
                        dismiss();

                        renameSound(c, filenameFull, name);


                    });
                    builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
                    builder.show();
                }
            });
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap releases the shared Page_Mantras.mp player and replaces it with a new one.
                    if (Page_Mantras.mp != null) Page_Mantras.mp.release();
                    Page_Mantras.mp = new MediaPlayer();
                    try {
                        Page_Mantras.mp.setDataSource(filenameFull);
                        // prepare() is synchronous and returns only once the source is ready to
                        // play.
                        Page_Mantras.mp.prepare();
                        Page_Mantras.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                            @Override
                            public void onCompletion(MediaPlayer player) {
                                // Stops the blinking started below when playback ends on its own.
                                txName.clearAnimation();

                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // After a failed source or prepare, playback and blinking never start; the
                        // new player stays in Page_Mantras.mp until the next tap releases it.
                        return;
                    }
                    Page_Mantras.mp.start();
                    // Page_Mantras.blinking animates the name while the sound plays.
                    txName.startAnimation(Page_Mantras.blinking);


                }
            });


        }


    }

}
