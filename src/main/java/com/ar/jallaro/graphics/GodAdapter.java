/*
 * Shows a grid of square image tiles and turns taps into a choice of image for whichever screen
 * opened the picker. Strings containing a placeholder word such as "none_god" show an add-photo
 * tile. Tapping an exact placeholder records folder and upload names in preferences and opens an
 * image picker. Other taps depend on static flags in GodImage (Routine, isGroup, isTemple) and on
 * MainActivity.id1: the chosen URL is handed back through static fields, preferences or a
 * database, and the host Activity is finished. A long press turns on the static isSelectable,
 * after which taps toggle selection instead.
 */
package com.ar.jallaro.graphics;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ar.jallaro.MainActivity;
import com.ar.jallaro.PhotoListDB2;
import com.ar.jallaro.R;
import com.ar.jallaro.TemplePooja;
import com.ar.jallaro.alarm.CreateRoutine;
import com.ar.jallaro.groups.CreateGroup;
import com.ar.jallaro.groups.GroupInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sweetedge.extra.PLog;
import sweetedge.preference.PSharedPreference;
import sweetedge.screen.PIntent;
import sweetedge.screen.PScreen;

public class GodAdapter extends RecyclerView.Adapter<GodAdapter.ViewHolder> {

    /**
     * Backing items; the listeners change IsSel on each item in place, so selection survives
     * rebinding.
     */
    ArrayList<GodImagePojo> urls;
    Context context;
    String Mob;
    /**
     * Static, so multi-select mode is shared by every GodAdapter instance and outlives any single
     * adapter.
     */
    public static boolean isSelectable = false;

    public GodAdapter(ArrayList<GodImagePojo> urls, Context context) {
        this.urls = urls;

        this.context = context;
        // Phone number saved under "PH", or null when none is saved; an image URL containing it
        // counts as the user's own upload.
        Mob = PSharedPreference.getString(context, "PH", null);
        GodImage.photoSliderList2.clear();
     }

    @NonNull
    @Override
    public GodAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.god_list, parent, false);
        // Each tile is a square of screen width / 3.15, so three fit per row with room for
        // margins: on a 1080 px wide screen a tile is 342 px, and three take 1026 px. The context
        // must be an Activity or the cast throws.
        view.setLayoutParams(new RecyclerView.LayoutParams((int) (PScreen.getWidth((Activity) context) / 3.15), (int) (PScreen.getWidth((Activity) context) / 3.15)));
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GodAdapter.ViewHolder holder, int position) {

        GodImagePojo item = urls.get(position);
        // Uses contains, so any string holding a placeholder word gets the add-photo tile and no
        // gallery icon. In temple mode the gratitude placeholder is not caught here and goes to
        // Glide like a URL.
        if (item.Img.contains("none_god") || item.Img.contains("none_affirmation") || item.Img.contains("none_visulisation") || item.Img.contains("none_word") || item.Img.contains("none_goal") || item.Img.contains("none_positive") || (item.Img.contains("none_gratitude") && !GodImage.isTemple)) {
            Glide.with(context)
                    .load(R.drawable.add_photo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.getImage());
            holder.galleryIcon.setVisibility(View.GONE);

        } else {


            Glide.with(context)
                    .load(item.Img)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(holder.getImage());

            // The gallery icon marks the user's own uploads; a null Mob shows it on none.
            if (Mob != null && item.Img.contains(Mob)) {
                holder.galleryIcon.setVisibility(View.VISIBLE);
            } else {
                holder.galleryIcon.setVisibility(View.GONE);

            }
        }
        // "1" means selected and any other value means not; IsSel must not be null, or equals
        // throws.
        if (item.IsSel.equals("1")) {
            holder.selection.setVisibility(View.VISIBLE);
        } else {
            holder.selection.setVisibility(View.GONE);
        }
        // A long press is ignored in temple mode. In routine mode it starts selection and adds the
        // image to the routine list without the checkforPrime test; otherwise selection needs
        // checkforPrime to pass.
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                if (GodImage.isTemple) {
                } else {
                    if (GodImage.Routine) {
                        isSelectable = true;
                        GodImage.ok.setVisibility(View.VISIBLE);
                        item.IsSel = "1";
                        holder.selection.setVisibility(View.VISIBLE);
                        CreateRoutine.SelectedPhotosforRoutine.add(item.Img);
                    } else {
                        if (MainActivity.checkforPrime(context)) {
                            isSelectable = true;
                            GodImage.ok.setVisibility(View.VISIBLE);
                            item.IsSel = "1";
                            holder.selection.setVisibility(View.VISIBLE);

                        }
                    }

                }


                // Returning true consumes the press, so the click listener does not also run for
                // it.
                return true;
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Every tap path sits behind checkforPrime; when it fails, the tap does nothing.
                if (MainActivity.checkforPrime(context)) {

                    if (GodImage.Routine) {

                        // Outside selection mode, a routine tap picks one image and closes the
                        // screen, leaving the choice in CreateRoutine.SelectedPhotosforRoutine.
                        if(!isSelectable) {

                            CreateRoutine.SelectedPhotosforRoutine.add(item.Img);
                            ((Activity) context).finish();
                        }else {
                            String selectedImage = item.Img;

                            // In selection mode the routine list, not IsSel, decides whether this
                            // tap adds or removes the image.
                            if (CreateRoutine.SelectedPhotosforRoutine.contains(selectedImage)) {
                                item.IsSel = "";
                                CreateRoutine.SelectedPhotosforRoutine.remove(selectedImage);
                                holder.selection.setVisibility(View.GONE);
                            } else {
                                item.IsSel = "1";
                                CreateRoutine.SelectedPhotosforRoutine.add(selectedImage);
                                holder.selection.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {

                        // Group mode writes the image to both group fields and clears isGroup, so
                        // the next opening of the screen does not stay in group mode.
                        if(GodImage.isGroup){
                            PLog.print("Group God Picked " + item.Img);
                            CreateGroup.GodIMG = item.Img;
                            GroupInfo.edtGodImage = item.Img;
                            GodImage.isGroup = false;
                            ((Activity) context).finish();

                        }
                        else {
                            if (!isSelectable) {

                                PLog.print("Click = " + item.Img);

                                // Temple mode passes the URL through a static field and replaces
                                // this screen with TemplePooja.
                                if (GodImage.isTemple) {
                                    TemplePooja.GodImageUrl = item.Img;
                                    PIntent.goNewScreenwithFinishedThis(context, TemplePooja.class);
                                } else {
                                    // These branches use exact matches, unlike the contains test
                                    // in binding. Each placeholder makes its folder, then records
                                    // the local folder under FOLDER, the upload category under
                                    // FOLDER_UPLOAD and "Gallery" under IMG_PHOTO before picking.
                                    // God and affirmation go through
                                    // GodImage.checkPermissionImage; the rest call Crop.pickImage
                                    // directly.
                                    if (item.Img.equals("none_god")) {
                                        MakeFolder(Const.God);
                                        PLog.print("Open Gallery Chooser with God Folder Name= " + Const.God);
                                        PSharedPreference.setString(context, "FOLDER", Const.God);
                                        PSharedPreference.setString(context, "FOLDER_UPLOAD", Const.UploadMantracounter);
                                        PSharedPreference.setString(context, "IMG_PHOTO", "Gallery");
                                        GodImage.checkPermissionImage(context);
                                    } else if (item.Img.equals("none_affirmation")) {
                                        MakeFolder(Const.Affirmation);
                                        PLog.print("Open Gallery Chooser");
                                        PSharedPreference.setString(context, "FOLDER", Const.Affirmation);
                                        PSharedPreference.setString(context, "FOLDER_UPLOAD", Const.UploadAffirmation);
                                        PSharedPreference.setString(context, "IMG_PHOTO", "Gallery");
                                        GodImage.checkPermissionImage(context);
                                    } else if (item.Img.equals("none_visulisation")) {
                                        MakeFolder(Const.Visulisation);
                                        PLog.print("Open Gallery Chooser");
                                        PSharedPreference.setString(context, "FOLDER", Const.Visulisation);
                                        PSharedPreference.setString(context, "FOLDER_UPLOAD", Const.UploadVisu);
                                        PSharedPreference.setString(context, "IMG_PHOTO", "Gallery");
                                        Crop.pickImage(((Activity) context));
                                    } else if (item.Img.equals("none_word")) {
                                        MakeFolder(Const.SwitchWordChanting);
                                        PLog.print("Open Gallery Chooser");
                                        PSharedPreference.setString(context, "FOLDER", Const.SwitchWordChanting);
                                        PSharedPreference.setString(context, "FOLDER_UPLOAD", Const.UploadWord);
                                        PSharedPreference.setString(context, "IMG_PHOTO", "Gallery");
                                        Crop.pickImage(((Activity) context));
                                    } else if (item.Img.equals("none_goal")) {
                                        MakeFolder(Const.Goal);
                                        PLog.print("Open Gallery Chooser");
                                        PSharedPreference.setString(context, "FOLDER", Const.Goal);
                                        PSharedPreference.setString(context, "FOLDER_UPLOAD", Const.UploadGoal);
                                        PSharedPreference.setString(context, "IMG_PHOTO", "Gallery");
                                        Crop.pickImage(((Activity) context));
                                    } else if (item.Img.equals("none_positive")) {
                                        MakeFolder(Const.Positive);
                                        PLog.print("Open Gallery Chooser");
                                        PSharedPreference.setString(context, "FOLDER", Const.Positive);
                                        PSharedPreference.setString(context, "FOLDER_UPLOAD", Const.UploadPositive);
                                        PSharedPreference.setString(context, "IMG_PHOTO", "Gallery");
                                        Crop.pickImage(((Activity) context));
                                    } else if (item.Img.equals("none_gratitude")) {
                                        MakeFolder(Const.Gratitude);
                                        PLog.print("Open Gallery Chooser");
                                        PSharedPreference.setString(context, "FOLDER", Const.Gratitude);
                                        PSharedPreference.setString(context, "FOLDER_UPLOAD", Const.UploadGratitude);
                                        PSharedPreference.setString(context, "IMG_PHOTO", "Gallery");
                                        Crop.pickImage(((Activity) context));
                                    } else if (item.Img.startsWith("https")) {
                                        // With MainActivity.id1 set, the choice goes to the
                                        // preference for the current menu; otherwise it goes to
                                        // PhotoListDB2.
                                        if (MainActivity.id1) {

                                            PLog.print("Select God Image for " + MainActivity.Menu + " = " + item.Img.trim());


                                            // The user's own uploads offer Set or Delete; which is
                                            // the option index, 0 for Set Image and 1 for Delete
                                            // Image.
                                            if (Mob != null && item.Img.contains(Mob)) {
                                                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                                                builder.setTitle("Choose Option");

                                                String[] options = {"Set Image", "Delete Image"};

                                                builder.setItems(options, (dialog, which) -> {
                                                    if (which == 0) {
                                                        // "Set Image" option selected
                                                        SetImage(item.Img);
                                                    } else if (which == 1) {
                                                        // "Delete Image" option selected
                                                        showDeleteConfirmDialog(context, item.Img);
                                                    }
                                                });

                                                // Create and show the dialog
                                                builder.show();
                                            } else {

                                                SetImage(item.Img);

                                            }
                                        } else {
                                            PLog.print("Set this image for God2 = " + item.Img.trim());

                                            PhotoListDB2 db = new PhotoListDB2(context);
                                            db.open();
                                            // Calling deleteAll before insert leaves the table
                                            // holding only the chosen, trimmed URL.
                                            db.deleteAll();
                                            db.insert_data(item.Img.trim());
                                            db.close();
                                            ((Activity) context).finish();
                                        }
                                    }
                                }
                            } else {
                                //Multiple Selection of Photos
                                if (item.IsSel.equals("1")) {
                                    // Plain multi-select only flips IsSel and the overlay; nothing
                                    // is added to a list here.
                                    item.IsSel = "";
                                    holder.selection.setVisibility(View.GONE);
                                } else {
                                    item.IsSel = "1";
                                    holder.selection.setVisibility(View.VISIBLE);
                                }

                            }
                        }
                    }
                }

            }

        });

    }


    /**
     * Only YES calls DeleteImage; NO just dismisses and leaves the image in place.
     */
    private void showDeleteConfirmDialog(final Context context, final String imageUrl) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Image");
        builder.setMessage("Are you sure you want to delete this image?");

        builder.setPositiveButton("YES", (dialog, which) -> DeleteImage(context, imageUrl));

        builder.setNegativeButton("NO", (dialog, which) -> dialog.dismiss());

        // Create and show the confirmation dialog
        builder.show();
    }

    /**
     * Stores a one-element JSON array under "PHOTO" plus MainActivity.Menu: for a URL u the value
     * is {"images":["u"]}. The flag is raised before the write. A JSONException becomes a
     * RuntimeException, so finish is then skipped.
     */
    private void SetImage(String images) {
        try {
            JSONArray imagesArray = new JSONArray();
            imagesArray.put(images.trim());

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("images", imagesArray);

            String jsonData = jsonObject.toString();
            MainActivity.isGodSelectedfromGodScreen = true;
            PSharedPreference.setString(context, "PHOTO" + MainActivity.Menu, jsonData);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        ((Activity) context).finish();
    }

    private void DeleteImage(Context context, String images) {
        // Hands the URL on to GodImage.deleteImage.
        GodImage.deleteImage(context, images);
    }

    /**
     * Joins the external storage root and name directly, so name must start with '/':
     * "/Download/MantraMandir/.Goal" gives <root>/Download/MantraMandir/.Goal. mkdirs also makes
     * missing parent folders; success or failure is only logged, never returned.
     */
    public static void MakeFolder(String name) {
        String dir = Environment.getExternalStorageDirectory() + name;
        PLog.print("Chekcing");
        File folder = new File(dir);//folder name
        boolean present = folder.exists();
        if (!present) {
            PLog.print("Creating " + folder.toString());
            present = folder.mkdirs();
        }
        if (present) {
            PLog.print("FolderAlready Created");
        } else {
            PLog.print("Error");
        }
    }


    @Override
    public int getItemCount() {
        return urls.size();
    }

    /**
     * Holds the tile image, the selection overlay and the gallery icon from R.layout.god_list.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView image,selection,galleryIcon;

        public ViewHolder(View view) {
            super(view);

            image = view.findViewById(R.id.img);
            selection = view.findViewById(R.id.selected_img);
            galleryIcon = view.findViewById(R.id.gallery_icon);
        }

        public ImageView getImage() {
            return image;
        }
    }

}
