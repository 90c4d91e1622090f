/*
 * Shows mantra sound URLs in a RecyclerView, with a parallel list of short names used as dialog
 * titles, and offers play, set, rename and delete per item. Every tap on a row's name opens the
 * options dialog. Playback goes through the static Page_Mantras.mp, so one player is shared by all
 * dialogs and is not released when a dialog closes, and the title blinks with
 * Page_Mantras.blinking until the clip completes. renameSound and deleteSound post to
 * AllinOneMusic.uploadSound and call Page_Mantras.updateListView when the reply contains
 * "success".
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

import androidx.annotation.NonNull;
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

/**
 * Provide views to RecyclerView with data from mantraServer.
 */
public class MantraAdapter extends RecyclerView.Adapter<MantraAdapter.ViewHolder> {
    /**
     * Also used by the rename prompt, which builds its alert and text field on this context rather
     * than the dialog's.
     */
    Context context;
    /**
     * Full URLs read on bind for the icon and label, and passed to the dialog for playback and
     * requests; "none" marks the add row.
     */
    ArrayList<String> mantraServer;
    /**
     * Short names at the same indexes as mantraServer; they title the dialog and decide the item
     * count.
     */
    ArrayList<String> mantraServerShort;

    /**
     * Initialize the dataset of the Adapter.
     *
     */
    public MantraAdapter(ArrayList<String> mantraServer,ArrayList<String> mantraServerShort, Context context) {
        this.mantraServer=mantraServer;
        this.mantraServerShort =mantraServerShort;
        this.context=context;
    }

    /**
     * Opens the options dialog for one item, with the short name as title and the full URL as its
     * target.
     */
    private void showSimpleOptionDialog(Context context, String filename, String filenameFull) {
        MantraAdapter.CustomDialogClassSimple cdd = new MantraAdapter.CustomDialogClassSimple(context, filename, filenameFull);
        cdd.show();
    }

    /**
     * Keeps one row's label and icon so rebinding reuses them without another lookup.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView musicIcon;
        private TextView fileName;

        public ViewHolder(View v) {
            super(v);
            fileName = v.findViewById(R.id.music_txt);
            musicIcon = v.findViewById(R.id.music_icon);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Not attached to parent here because RecyclerView adds the row itself; parent is passed
        // so the layout params can be resolved.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.text_view_music_music, parent, false);

        // Every row fills the list's width and wraps its content height.
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
        ));

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The sentinel is matched exactly before any path parsing.
        if(mantraServer.get(position).equals("none")){
            holder.musicIcon.setImageResource(R.drawable.add);
            holder.fileName.setText("Add from Storage");
        }
        else{
            // URLs containing AllinOneMusic.Mob get the cloud icon, all others the plain music
            // icon.
            if(mantraServer.get(position).contains(AllinOneMusic.Mob))
                holder.musicIcon.setImageResource(R.drawable.cloud_music);
            else
                holder.musicIcon.setImageResource(R.drawable.music);
            // Label is the part after the last slash, e.g. "m/p/om.mp3" gives "om.mp3"; with no
            // slash the index is -1 + 1 = 0 and the full string shows.
            String fileN= mantraServer.get(position).substring(mantraServer.get(position).lastIndexOf("/")+1);
            holder.fileName.setText(""+fileN);
        }
        holder.fileName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // Both lists are read at the same position, so they must stay in step.
                    showSimpleOptionDialog(context, mantraServerShort.get(position), mantraServer.get(position));
            }
        });

    }

    /**
     * Options dialog for one mantra; rename and delete appear only for URLs holding the stored
     * "PH" value, while set and play are always shown.
     */
    public class CustomDialogClassSimple extends Dialog {

        /**
         * Any Context is accepted; the rename prompt uses the adapter's context, the delete
         * confirmation uses this one.
         */
        public Context c;
        public Dialog d;
        String filename;
        String filenameFull;
        public Button play, rename, delete, set;
        TextView txName;

        /**
         * Only stores its arguments; the views are found and wired in onCreate, on first show.
         */
        public CustomDialogClassSimple(Context c, String filename, String filenameFull) {
            super(c);

            this.c = c;
            this.filename = filename;
            this.filenameFull = filenameFull;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must run before setContentView, or Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.rec_list_dialog);
            txName = findViewById(R.id.txt_name);
            set = findViewById(R.id.set);
            play = findViewById(R.id.play);
            rename = findViewById(R.id.rename);
            delete=findViewById(R.id.delete);
            // Shows the short name passed in, not the URL.
            txName.setText(filename);

            // Only the user's own uploads can be renamed or deleted
            if(!filenameFull.contains(PSharedPreference.getString(c, "PH","123"))){
                rename.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
            }


            // Closes the options dialog, then asks for a new name prefilled with the current one
            // minus its extension.
            rename.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    AlertDialog.Builder allDIalog = new AlertDialog.Builder(context);
                    allDIalog.setTitle("Rename");
                    final EditText edittext = new EditText(context);
                    PLog.print("Filename = "+filename);
                    // Cuts at the first dot, e.g. "om.chant.mp3" gives "om"; the name needs a dot,
                    // since indexOf returns -1 otherwise and substring(0, -1) throws
                    // StringIndexOutOfBoundsException.
                    String currentText = filename.substring(0,filename.indexOf("."));
                    edittext.setText(currentText);
                    edittext.setSelection(currentText.length());
                    // Padding is in pixels, spacing the input from the alert's edges.
                    edittext.setPadding(50, 40, 50, 40);
                    allDIalog.setView(edittext);

                    allDIalog.setPositiveButton("Rename", (dialog, which) -> {

                        // This local shadows the field, so the trimmed text the user typed, not
                        // the old title, is sent; no extension is appended to it.
                        String filename = edittext.getText().toString().trim();

                        dismiss();
                        // Sends the rename with the unchanged full URL as the key and the new text
                        // as the name.
                        renameSound(c,filenameFull, filename);

                    });

                    allDIalog.setNegativeButton("Cancel", (dialog, which) -> {

                        dialog.dismiss();
                    });

                    allDIalog.show();
                }
            });

            set.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Applies the full URL but leaves the dialog open, while rename and delete
                    // close it first.
                    AllinOneMusic.setMethod(c, filenameFull);
                }
            });

            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The options dialog is dismissed before the confirmation appears.
                    dismiss();
                    AlertDialog.Builder builder=new AlertDialog.Builder(c);

                    builder.setTitle("Delete Image");
                    builder.setMessage("Are you sure you want to delete this ?");

                    builder.setPositiveButton("YES",(dialog,which)->{
                        dialog.dismiss();
                        // Only YES sends the delete request; NO just closes the confirmation.
                        deleteSound(c,filenameFull);
                    });
                    builder.setNegativeButton("NO",(dialog,which)->{
                        dialog.dismiss();
                    });
                    builder.show();
                }
            });

            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The player is static in Page_Mantras, so releasing it here also ends a
                    // preview started from any other dialog.
                    if (Page_Mantras.mp != null) Page_Mantras.mp.release();
                    Page_Mantras.mp = new MediaPlayer();
                    try {
                        Page_Mantras.mp.setDataSource(filenameFull);
                        // Synchronous: the UI thread waits until the source is ready, including
                        // network buffering for a remote URL.
                        Page_Mantras.mp.prepare();
                        // Stops the blinking title once the clip ends naturally.
                        Page_Mantras.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                txName.clearAnimation();
                            }
                        });
                    } catch (IOException e) {
                        // On failure the trace is printed and the method returns before start, so
                        // neither playback nor blinking begins.
                        e.printStackTrace();
                        return;
                    }
                    Page_Mantras.mp.start();
                    // Blinking starts only after start succeeds and runs until the completion
                    // listener clears it.
                    txName.startAnimation(Page_Mantras.blinking);
                }
            });


        }
    }

    /**
     * Posts mob (the "PH" preference, default "123"), rename_url (the current full URL) and name
     * (the new text) to AllinOneMusic.uploadSound on a new RequestQueue. The reply is toasted and
     * logged; a network error shows nothing.
     */
    static void renameSound(Context context, String url, String newname){
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest sr = new StringRequest(Request.Method.POST,AllinOneMusic.uploadSound, new Response.Listener<String>() {
            @Override
            public void onResponse( String response) {
                PToast.showT(context,response);
                PLog.print("Rename file ="+response);

                // A substring match, so any reply containing "success" refreshes the list through
                // Page_Mantras.updateListView.
                if(response.contains("success")){
                    Page_Mantras.updateListView(context);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley takes these pairs from getParams and form-encodes them into the POST
                // body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mob", PSharedPreference.getString(context, "PH","123"));
                params.put("rename_url", url);
                params.put("name", newname);

                return params;
            }
        };
        queue.add(sr);
    }

    /**
     * Sends mob and sound (the full URL) to the same endpoint as renameSound; the field names
     * differ, rename_url and name there, sound here.
     */
    static void deleteSound(Context context, String url){
        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest sr = new StringRequest(Request.Method.POST,AllinOneMusic.uploadSound, new Response.Listener<String>() {
            @Override
            public void onResponse( String response) {
                PToast.showT(context,response);
                PLog.print("Delete file ="+response);

                // Any reply containing "success" reloads the list; other replies are only toasted
                // and logged.
                if(response.contains("success")){
                    Page_Mantras.updateListView(context);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Built when Volley assembles the request body, reading the preference at that
                // moment.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mob", PSharedPreference.getString(context, "PH","123"));
                params.put("sound", url);

                return params;
            }
        };
        queue.add(sr);
    }



    @Override
    public int getItemCount() {
        // Counts the short-name list while bind reads mantraServer at the same index, so
        // mantraServer needs at least as many entries or bind throws IndexOutOfBoundsException.
        return mantraServerShort.size();
    }
}
