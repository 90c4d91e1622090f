/*
 * Shows one chanting group: its members, its shared progress toward a target, and admin tools to
 * edit the group, delete it and add or remove members. Almost all state lives in static fields:
 * views bound in onCreate, and group settings (GID, CATA, TempleFrame, Wall, CounterTHEME,
 * GodMantra, edtGodImage) that the server responses and the edit dialog both read and write.
 * LoadMemberListRecyclerView posts a request and, on reply, rebuilds the member list, the header,
 * the progress bar and the adapter, which in turn reveals the admin buttons. Adding a member goes
 * checkforUser → isChecked → ModifyMember("ADD"), and a successful add or delete triggers a fresh
 * load. onCreate must run before any response arrives, because the callbacks write straight into
 * the static views.
 */
package com.ar.jallaro.groups;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.Authentication;
import com.ar.jallaro.MainActivity;
import com.ar.jallaro.R;
import com.ar.jallaro.Theme;
import com.ar.jallaro.graphics.GodImage;
import com.ar.jallaro.music.AllinOneMusic;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sweetedge.extra.PLog;
import sweetedge.popup.PDialog;
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;
import sweetedge.screen.PIntent;
import sweetedge.screen.PScreen;

/**
 * The activity keeps its views in static fields so that the static request helpers and the nested
 * static classes can update the screen without holding an instance.
 */
public class GroupInfo extends AppCompatActivity {
    /**
     * These hold the current group's id, category label and the numeric strings for frame,
     * wallpaper and counter theme, plus the mantra sound path. CATA must be non-null before
     * onCreate, because setThisImage calls contains on it. TempleFrame, Wall and CounterTHEME must
     * parse as integers before the edit dialog opens.
     */
    public static String GID, CATA, TempleFrame, Wall, CounterTHEME, GodMantra;
    /**
     * Shared with every adapter built in LoadMemberListRecyclerView. Each successful load clears
     * this same list and refills it, so the adapter sees the new rows through its reference.
     */
    static ArrayList<MyGroupMemberPojo> memberlist = new ArrayList<>();
    static ProgressBar progressBar;
    static TextView GroupName, Create, Target;
    static RecyclerView member_list;
    static TextView tvPerformed, tvRemaining, tvTotal, totalMember;
    /**
     * PerformedJapa is the sum of every member's MantraCnt from the last load. AllTotal is the
     * group target multiplied by the member count.
     */
    static long PerformedJapa, AllTotal;
    static ImageView cataImg, delete, addMember, editGroupInfo, img_God;
    static GroupMemberAdapter memberAdapter;
    TextView startGroupChanting;
    /**
     * Reset to true at the start of each successful load. It is set to false when the signed-in
     * user's row reports Completed "1", and that blocks the start button.
     */
    public static boolean isAllowStartGroupChanting = true;
    /**
     * Set to true when the edit dialog opens, so that coming back from the image, theme or music
     * screens does not refetch the members. Only onCreate sets it back to false.
     */
    boolean isEdit = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The reload is skipped while editing, so the dialog's fields are not disturbed by a new
        // response.
        if(!isEdit)
        LoadMemberListRecyclerView(this);

        // godImage and the other edit-dialog views exist only after ShowEditGroupInfo has run.
        // Each null check keeps this refresh from running on a first resume.
        if(edtGodImage!=null && godImage!=null)      Picasso.get().load(edtGodImage).into(godImage);

        if(MantraSoundTxt!=null && GodMantra!=null) {
            // For a path starting with "http", only the part after the last slash is shown, so a
            // path ending in "/om.mp3" displays "om.mp3". Any other value leaves the label
            // unchanged and shows a toast.
            if (GodMantra.startsWith("http")) {
                MantraSoundTxt.setText(GodMantra.substring(GodMantra.lastIndexOf("/") + 1));
            } else {
                PToast.showT(GroupInfo.this, "Storage Mantra Can't Added to Groups!");
            }
        }

        if(CounterTHEME!=null && GrpTheme!=null){
            // Integer.parseInt throws on a non-numeric value. Numbers outside 1–4 match no case,
            // so the icon keeps its current image.
            switch (Integer.parseInt(CounterTHEME)) {
                case 1: GrpTheme.setImageResource(R.drawable.theme1); break;
                case 2: GrpTheme.setImageResource(R.drawable.theme2); break;
                case 3: GrpTheme.setImageResource(R.drawable.theme3); break;
                case 4: GrpTheme.setImageResource(R.drawable.theme4); break;
            }
        }
        if(Wall!=null && GrpWall!=null){
            // Wallpaper numbers 1–6 map to bg, then bg1 through bg5. Any other number leaves the
            // icon unchanged.
            switch (Integer.parseInt(Wall)) {
                case 1: GrpWall.setImageResource(R.drawable.bg); break;
                case 2: GrpWall.setImageResource(R.drawable.bg1); break;
                case 3: GrpWall.setImageResource(R.drawable.bg2); break;
                case 4: GrpWall.setImageResource(R.drawable.bg3); break;
                case 5: GrpWall.setImageResource(R.drawable.bg4); break;
                case 6: GrpWall.setImageResource(R.drawable.bg5); break;
            }
        }
    }

    /**
     * Picks the category icon by substring test, top to bottom, and the first match wins. A label
     * that matches none of the eight leaves the image as it was. The label text is compared
     * exactly as written, so "Visulisation" and "Breathing Excercise" must be spelled the same way
     * wherever the category is produced.
     */
    public static void setThisImage(String cata, ImageView cataImg) {
        if(cata.contains("Mantra Chanting"))
            cataImg.setImageResource(R.drawable.mantra_chanting);
        else if(cata.contains("Affirmation"))
            cataImg.setImageResource(R.drawable.affirmation);
        else if(cata.contains("Visulisation"))
            cataImg.setImageResource(R.drawable.visu);
        else if(cata.contains("Switch Word Chanting"))
            cataImg.setImageResource(R.drawable.word);
        else if(cata.contains("Breathing Excercise"))
            cataImg.setImageResource(R.drawable.breathing);
        else if(cata.contains("Goal"))
            cataImg.setImageResource(R.drawable.goal);
        else if(cata.contains("Positive Self Talk"))
            cataImg.setImageResource(R.drawable.self);
        else if(cata.contains("Gratitude"))
            cataImg.setImageResource(R.drawable.gratitude);

    }
    /**
     * Opens a picker with five frame tiles. Each tile sets TempleFrame to its index ("0"–"4"),
     * shows the matching frame on the edit dialog's icon, and closes the picker. It is only
     * reached from that icon, so grp_temple_frame is already bound.
     */
    public void showFrameChooser(){
        View TemplerFrameView= LayoutInflater.from(this).inflate(R.layout.frame_chooser,null);
        AlertDialog.Builder Builder=new AlertDialog.Builder(this);
        Builder.setView(TemplerFrameView);
        ImageView t0=TemplerFrameView.findViewById(R.id.f0);
        ImageView t1=TemplerFrameView.findViewById(R.id.f1);
        ImageView t2=TemplerFrameView.findViewById(R.id.f2);
        ImageView t3=TemplerFrameView.findViewById(R.id.f3);
        ImageView t4=TemplerFrameView.findViewById(R.id.f4);
        t0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TempleFrame="0";
               grp_temple_frame.setImageResource(R.drawable.frame0);
                alertDialog.dismiss();
            }
        });
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TempleFrame="1";
                grp_temple_frame.setImageResource(R.drawable.frame1);
                alertDialog.dismiss();
            }
        });
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TempleFrame="2";
                grp_temple_frame.setImageResource(R.drawable.frame2);
                alertDialog.dismiss();
            }
        });
        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TempleFrame="3";
                grp_temple_frame.setImageResource(R.drawable.frame3);
                alertDialog.dismiss();

            }
        });
        t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TempleFrame="4";
                grp_temple_frame.setImageResource(R.drawable.frame4);
                alertDialog.dismiss();
            }
        });
        // The tile listeners read the alertDialog field only when a tile is tapped, which is after
        // this assignment, so they dismiss the dialog created here.
        alertDialog=Builder.create();
        alertDialog.show();
    }

    /**
     * Registered in onCreate and used by the static AddMember.launchContactPicker. The picker
     * therefore works only after this activity has been created, and every result is routed to
     * AddMember.handleContactUri.
     */
    private static ActivityResultLauncher<Intent> contactPickerLauncher;

    /**
     * Drives the add-member dialog. editMobile and name always point at the views of the most
     * recently opened dialog. NAME and MOBILE keep the last user confirmed by the server.
     */
    public static class AddMember {
        static EditText editMobile;
        static TextView name;
        static String MOBILE = "", NAME = "";

        /**
         * Verifies a phone number in two stages. First a local check: if the stored "PH"
         * preference contains the number as a substring, no request is sent. An empty input also
         * takes this branch, because every string contains "". Otherwise the number is posted with
         * WHAT=CHECK. A reply starting with "no" means no user was found. Any other reply is
         * parsed as a "check" array that fills the dialog and marks the number as verified.
         */
        public static void checkforUser(String PhoneNumber, Context c) {
            if (PSharedPreference.getString(c, "PH", "").contains(PhoneNumber)) {
                PToast.showT(c, "You are already in this Group");
            } else {
                Volley.newRequestQueue(c).add(new StringRequest(Request.Method.POST, GroupConst.checkurl,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // An empty reply does nothing, so isChecked keeps whatever value
                                // it had.
                                if (response.length() != 0) {
                                    PLog.print("Response check user = " + response.trim());
                                    if (response.startsWith("no"))
                                        PToast.showT(c, "No User Found !");
                                    else {
                                        try {
                                            JSONArray arr = new JSONObject(response).getJSONArray("check");
                                            // When the array has several entries, each one
                                            // overwrites the previous, so the dialog ends up
                                            // showing the last entry.
                                            for (int i = 0; i < arr.length(); i++) {
                                                NAME = arr.getJSONObject(i).getString("Name");
                                                MOBILE = arr.getJSONObject(i).getString("Mobile");
                                                PLog.print("This need to addin group");
                                                name.setText("Name: " + NAME);
                                                // Setting the text fires the watcher, which clears
                                                // isChecked. The flag must therefore be set after
                                                // this line, or the verification would be lost
                                                // straight away.
                                                editMobile.setText(MOBILE);
                                                isChecked = true;
                                            }
                                        } catch (JSONException e) {
                                            // A reply that is not the expected JSON is only
                                            // printed, and the number stays unverified.
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network failures are only logged. The user sees no message and the
                        // number stays unverified.
                        Log.e("Response Error", "" + error);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> MyData = new HashMap<String, String>();
                        MyData.put("WHAT", "CHECK");
                        MyData.put("Mobile", PhoneNumber);
                        return MyData;
                    }
                });
            }
        }

        /**
         * Reads the id, display name and has-phone flag from the first row of the picked contact.
         * It looks up numbers only when the flag is positive. A contact with no phone produces no
         * message.
         */
        public static void handleContactUri(Uri contactUri, Context context) {
            Cursor cursor = context.getContentResolver().query(contactUri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                int hasPhoneNumber = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                cursor.close();

                if (hasPhoneNumber > 0) {
                    fetchAndShowPhoneNumbers(contactId, name, context);
                }
            }
        }

        /**
         * Collects every phone row of the contact and drops duplicates by exact string match, so
         * the same number in two formats, such as with and without spaces, is kept twice. One
         * number goes straight to checkforUser. Several numbers open a chooser first. None shows a
         * toast.
         */
        public static void fetchAndShowPhoneNumbers(String contactId, String name, Context context) {
            Cursor phoneCursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactId},
                    null
            );

            if (phoneCursor != null) {
                ArrayList<String> phoneNumbers = new ArrayList<>();
                while (phoneCursor.moveToNext()) {
                    String number = phoneCursor.getString(
                            phoneCursor.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (!phoneNumbers.contains(number)) phoneNumbers.add(number);
                }
                phoneCursor.close();

                if (phoneNumbers.size() == 1) {
                    String contactNumber = phoneNumbers.get(0);
                    checkforUser(contactNumber, context);
                } else if (!phoneNumbers.isEmpty()) {
                    new AlertDialog.Builder(context)
                            .setTitle("Select number for " + name)
                            .setItems(phoneNumbers.toArray(new String[0]), (dialog, which) -> {
                                String selectedNumber = phoneNumbers.get(which);
                                checkforUser(selectedNumber, context);
                            })
                            .show();
                } else {
                    Toast.makeText(context, "No numbers found.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * Opens the system contact picker. The chosen contact comes back through the launcher
         * callback registered in onCreate.
         */
        private static void launchContactPicker(Context context) {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            contactPickerLauncher.launch(intent);
        }

        /**
         * Without READ_CONTACTS, this requests the permission with request code 5 and returns
         * without opening the picker, so the picker opens on a later tap once permission is
         * granted. The context is cast to Activity, so callers must pass an Activity.
         */
        private static void checkPermissionAndPickContact(Context context) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{Manifest.permission.READ_CONTACTS},
                       5);
            } else launchContactPicker(context);
        }

        /**
         * Builds the add-member dialog and rebinds the static editMobile and name to its views.
         * The add icon sends the typed number for verification. "Yes" adds the member only after a
         * successful verification, and any edit to the number after that requires verifying again.
         */
        public static void showMobileInputDialog(Context c) {
            // Inflate custom layout
            View dialogView = LayoutInflater.from(c).inflate(R.layout.dialog_mobile_input, null);
            editMobile = dialogView.findViewById(R.id.edit_mobile);
            ImageView imgContact = dialogView.findViewById(R.id.img_contact);
            ImageView add_member_dialog = dialogView.findViewById(R.id.add_member_dialog);
            name = dialogView.findViewById(R.id.name);
            editMobile.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any change to the number invalidates an earlier verification, so a checked
                    // number cannot be swapped for an unchecked one before "Yes" is pressed.
                    isChecked = false;
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            imgContact.setOnClickListener(v -> {
                // Handle contact image click here
                Toast.makeText(c, "Contact icon clicked", Toast.LENGTH_SHORT).show();
                checkPermissionAndPickContact(c);
            });
            add_member_dialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number is trimmed, so stray spaces around it do not reach the preference
                    // check or the server.
                    checkforUser(editMobile.getText().toString().trim(), c);
                }
            });
            new AlertDialog.Builder(c)
                    .setView(dialogView)
                    .setCancelable(true)
                    .setPositiveButton("Yes", (dialog, which) -> {
                        String enteredNumber = editMobile.getText().toString().trim();
                        Toast.makeText(c, "Number entered: " + enteredNumber, Toast.LENGTH_SHORT).show();
                        // GID is the static id of the group currently shown, so the member is
                        // added to that group.
                        if (isChecked) {
                            ModifyMember(c, enteredNumber, "ADD", GID);
                        } else {
                            PToast.showT(c, "Press Add to Verify Mobile");
                        }
                    })
                    .setNegativeButton("No", (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The launcher must be registered here, before the activity is started, because the
        // AndroidX result API does not allow registering later.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info);
       // A freshly created screen is not editing, so the next onResume performs the first member
       // load.
       isEdit=false;

        contactPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled pick or an empty result is ignored.
                    if (result.getResultCode() == RESULT_OK && result.getData() != null) {

                        Uri contactUri = result.getData().getData();
                        if (contactUri != null) {
                            AddMember.handleContactUri(contactUri, GroupInfo.this);
                        }
                    }
                }
        );

        progressBar = findViewById(R.id.progressBar);
        tvPerformed = findViewById(R.id.tvPerformed);
        tvRemaining = findViewById(R.id.tvRemaining);
        tvTotal = findViewById(R.id.tvTotal);

        member_list = findViewById(R.id.memberList);
        img_God = findViewById(R.id.img_god);
        GroupName = findViewById(R.id.GroupName);
        cataImg = findViewById(R.id.cataImg);
        Create = findViewById(R.id.gtcreated);
        Target = findViewById(R.id.gttarget);
        editGroupInfo = findViewById(R.id.edit_group);
        // The edit, delete and add controls start hidden. The member load or the adapter reveals
        // them only when the signed-in user's row has Position "Admin".
        editGroupInfo.setVisibility(View.GONE);
        addMember = findViewById(R.id.addMember);
        delete = findViewById(R.id.delete);
        delete.setVisibility(View.GONE);
        addMember.setVisibility(View.GONE);
        totalMember = findViewById(R.id.totalMember);
        startGroupChanting = findViewById(R.id.gt_start);


        double screenWidth = PScreen.getWidth(this);
        // The deity image height is two thirds of the screen width, so a 1080-pixel-wide screen
        // gives a 720-pixel image.
        img_God.getLayoutParams().height = (int) (screenWidth / 1.5);
        img_God.requestLayout();

        // CATA must already be set here, because setThisImage does not guard against null.
        setThisImage(CATA,cataImg);

        startGroupChanting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When allowed, this registers the group and its category through GroupConst,
                // selects the MainActivity menu that matches the category, and replaces this
                // screen with MainActivity.
                if (isAllowStartGroupChanting) {
                    GroupConst.setGroup(GroupInfo.this, GID, CATA, false);
                    MainActivity.Menu = GroupConst.getMenufromCata(CATA);
                    PIntent.goNewScreenwithFinishedThis(GroupInfo.this, MainActivity.class);
                } else {
                    PToast.showT(GroupInfo.this, "You have already Completed this Group");
                }
            }
        });
        // buttons
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the positive button deletes. Cancel falls through with no action.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            GroupWebService.DeleteGroup(GroupInfo.this, GID);
                        }
                    }
                };

                PDialog.showSimple(GroupInfo.this, listener, "Delete", "Delete Group " + GroupName.getText().toString().trim() + "?\n" + "This will remove all memeber and Group will be Delete Permanantly", "Delete", "Cancel");
            }
        });
        addMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddMember.showMobileInputDialog(GroupInfo.this);
            }
        });
        editGroupInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the screen as editing before the dialog opens, so that returning from the
                // picker screens launched from it skips the member reload.
                isEdit=true;
                // The current name and target are taken from the header text, not from a separate
                // store, so they reflect the last successful load.
                ShowEditGroupInfo(GroupName.getText().toString().trim(), Target.getText().toString().trim());
            }
        });
    }

    /**
     * Filled from the member rows on each load, where the last row's value wins. It is shown in
     * the header and the edit dialog and sent as IMAGENAME on update.
     */
    public static String edtGodImage = null;
    /**
     * These are bound only by ShowEditGroupInfo. onResume null-checks them before reapplying the
     * static settings.
     */
    ImageView godImage, GrpTheme, GrpWall;
    ImageView grp_temple_frame;
    AlertDialog alertDialog;

    /**
     * Static so that the static UpdateGroupEdit callback can reapply the category to the open
     * dialog.
     */
    static TextView SelectCataName, MantraSoundTxt;
    static ImageView SelectCataImg;

    /**
     * Builds the edit dialog from the static group settings, and each icon opens a picker that
     * changes one of those settings. GodMantra must be non-null, and TempleFrame, Wall and
     * CounterTHEME must be integer strings, or this throws. Update sends whatever the static
     * fields hold at that moment.
     */
    public void ShowEditGroupInfo(String nm, String target) {
        View Edit = LayoutInflater.from(this).inflate(R.layout.edit_group_info_main, null);
        androidx.appcompat.app.AlertDialog.Builder Builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        Builder.setView(Edit);
        androidx.appcompat.app.AlertDialog dialog = Builder.create();
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView GName = Edit.findViewById(R.id.edt_name);
        TextView GTarget = Edit.findViewById(R.id.edt_target);
        SelectCataImg = Edit.findViewById(R.id.selected_cata_img);
        SelectCataName = Edit.findViewById(R.id.selected_cata_txt);
        MantraSoundTxt = Edit.findViewById(R.id.mantra);
        godImage = Edit.findViewById(R.id.PhotoIcon);
        GrpTheme = Edit.findViewById(R.id.themeIcons);
        GrpWall = Edit.findViewById(R.id.wallIcon);
        grp_temple_frame = Edit.findViewById(R.id.templeFrameIcon);
        Button upd = Edit.findViewById(R.id.update);
        Picasso.get().load(edtGodImage).into(godImage);
        setThisCatagory(CATA, SelectCataName, SelectCataImg);
        GName.setText(nm);
        GTarget.setText(target);

        // A path with no slash gives lastIndexOf −1, so the substring starts at 0 and the whole
        // value is shown.
        MantraSoundTxt.setText(GodMantra.substring(GodMantra.lastIndexOf("/") + 1));
        MantraSoundTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllinOneMusic.which=13;
                PIntent.goNewScreen(GroupInfo.this, AllinOneMusic.class);
            }
        });
        SelectCataImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCatagoryChooserDialog(GroupInfo.this, SelectCataName, SelectCataImg);
            }
        });
        GrpTheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The theme icon and the wallpaper icon open the same Theme screen. They differ
                // only in isCntThemePicker, which is true here and false for the wallpaper icon.
                Theme.isGroup=true;
                Theme.Routine=false;
                Theme.isCntThemePicker=true;
                Theme.isEditGroup=true;
                PIntent.goNewScreen(GroupInfo.this, Theme.class);
            }
        });
        GrpWall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Theme.isGroup=true;
                Theme.Routine=false;
                Theme.isCntThemePicker=false;
                Theme.isEditGroup=true;
                PIntent.goNewScreen(GroupInfo.this, Theme.class);
            }
        });
       grp_temple_frame.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               showFrameChooser();
           }
       });

        // Frame indexes 0–4 map to frame0 through frame4. Other numbers leave the icon's layout
        // image in place.
        switch (Integer.parseInt(TempleFrame)) {
            case 0:
                grp_temple_frame.setImageResource(R.drawable.frame0);
                break;
            case 1:
                grp_temple_frame.setImageResource(R.drawable.frame1);
                break;
            case 2:
                grp_temple_frame.setImageResource(R.drawable.frame2);
                break;
            case 3:
                grp_temple_frame.setImageResource(R.drawable.frame3);
                break;
            case 4:
                grp_temple_frame.setImageResource(R.drawable.frame4);
                break;
        }
        switch (Integer.parseInt(Wall)) {
            case 1:
                GrpWall.setImageResource(R.drawable.bg);
                break;
            case 2:
                GrpWall.setImageResource(R.drawable.bg1);
                break;
            case 3:
                GrpWall.setImageResource(R.drawable.bg2);
                break;
            case 4:
                GrpWall.setImageResource(R.drawable.bg3);
                break;
            case 5:
                GrpWall.setImageResource(R.drawable.bg4);
                break;
            case 6:
                GrpWall.setImageResource(R.drawable.bg5);
                break;
        }

        switch (Integer.parseInt(CounterTHEME)) {
            case 1:
                GrpTheme.setImageResource(R.drawable.theme1);
                break;
            case 2:
                GrpTheme.setImageResource(R.drawable.theme2);
                break;
            case 3:
                GrpTheme.setImageResource(R.drawable.theme3);
                break;
            case 4:
                GrpTheme.setImageResource(R.drawable.theme4);
                break;
        }


        godImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags tell GodImage that the choice is for a group rather than a routine or
                // a temple.
                MainActivity.Menu=1;
                GodImage.Routine=false;
                GodImage.isGroup = true;
                GodImage.isTemple = false;
                PIntent.goNewScreen(GroupInfo.this, GodImage.class);
            }
        });
        upd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All arguments are read when the button is tapped. Changes made in the picker
                // screens after the dialog opened are therefore sent, and CATA reflects any
                // category chosen meanwhile.
                UpdateGroupEdit(GroupInfo.this, GID, CATA, GName.getText().toString().trim(), GTarget.getText().toString().trim(), edtGodImage, CounterTHEME, Wall, TempleFrame, GodMantra);
            }
        });
        dialog.show();
    }

    /**
     * Posts the nine group settings to the edit endpoint. Any non-empty reply, whatever its
     * content, triggers a member reload and reapplies the static CATA to the dialog's category
     * views. It must only run after ShowEditGroupInfo, because that callback uses the static
     * SelectCataName and SelectCataImg.
     */
    public static void UpdateGroupEdit(Context c, String GID, String Cata, String nm, String target, String godPhoto, String counterTheme, String background, String templeFrame, String mantraSound) {
        PLog.print("Group id= " + GID);
        PLog.print("Group Nm= " + nm);
        PLog.print("Group Cata= " + Cata);
        PLog.print("Group target= " + target);
        PLog.print("Group phot= " + godPhoto);
        PLog.print("Group them= " + counterTheme);
        PLog.print("Group wall= " + background);
        PLog.print("Group temf= " + templeFrame);
        PLog.print("Group mns= " + mantraSound);
        Volley.newRequestQueue(c).add(new StringRequest(Request.Method.POST, GroupConst.editGroup,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty reply is taken as no change, and nothing is reloaded.
                        if (response.trim().length() != 0) {
                            PLog.print("Create Group Response = " + response.trim());
                            LoadMemberListRecyclerView(c);
                            setThisCatagory(CATA,SelectCataName,SelectCataImg);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, and the dialog stays open with the unsaved values.
                PLog.print("Response Error" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("CATA", Cata);
                MyData.put("GID", GID);
                MyData.put("GName", nm);
                MyData.put("GTarget", target);
                MyData.put("GMantraSound", mantraSound);
                MyData.put("GTheme", counterTheme);
                MyData.put("IMAGENAME", godPhoto);
                MyData.put("Frame", templeFrame);
                MyData.put("Bg", background);

                return MyData;
            }
        });
    }

    AlertDialog alertCatagory;

    /**
     * Offers the eight categories. Each row passes its fixed label to setThisCatagory, which
     * writes CATA at once. The choice therefore stays in effect even if the edit dialog is closed
     * without pressing update.
     */
    private void showCatagoryChooserDialog(Context context, TextView SelTxt, ImageView SelImg) {
        View dialogView;
        dialogView = LayoutInflater.from(this).inflate(R.layout.choose_catagory, null);
        AlertDialog.Builder Builder = new AlertDialog.Builder(context);
        Builder.setView(dialogView);

        LinearLayout mantra = dialogView.findViewById(R.id.r_mantra);
        LinearLayout affirmation = dialogView.findViewById(R.id.r_affirmation);
        LinearLayout visu = dialogView.findViewById(R.id.r_visu);
        LinearLayout s_word = dialogView.findViewById(R.id.r_switch);
        LinearLayout breathing = dialogView.findViewById(R.id.r_breath);
        LinearLayout goal = dialogView.findViewById(R.id.r_goal);
        LinearLayout positive = dialogView.findViewById(R.id.r_positive);
        LinearLayout gratitude = dialogView.findViewById(R.id.r_gratitude);

        mantra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setThisCatagory("Mantra Chanting",SelTxt,SelImg);
                alertCatagory.dismiss();
            }
        });
        affirmation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setThisCatagory("Affirmation",SelTxt,SelImg);
                alertCatagory.dismiss();
            }
        });
        visu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setThisCatagory("Visulisation",SelTxt,SelImg);
                alertCatagory.dismiss();
            }
        });
        s_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setThisCatagory("Switch Word Chanting",SelTxt,SelImg);
                alertCatagory.dismiss();
            }
        });
        breathing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setThisCatagory("Breathing Excercise",SelTxt,SelImg);
                alertCatagory.dismiss();
            }
        });
        goal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setThisCatagory("Goal",SelTxt,SelImg);
                alertCatagory.dismiss();
            }
        });
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setThisCatagory("Positive Self Talk",SelTxt,SelImg);
                alertCatagory.dismiss();
            }
        });
        gratitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setThisCatagory("Gratitude",SelTxt,SelImg);
                alertCatagory.dismiss();
            }
        });
        // The row listeners read alertCatagory only when tapped, which is after this assignment.
        alertCatagory = Builder.create();
        alertCatagory.show();
    }

    /**
     * Stores the category in the static CATA, shows the label, and picks the icon with the same
     * ordered substring tests as setThisImage.
     */
    public static void setThisCatagory(String Cat,TextView SelTxt, ImageView SelImg) {
        CATA=Cat;
        SelTxt.setText(Cat);
        if (Cat.contains("Mantra Chanting"))SelImg.setImageResource(R.drawable.mantra_chanting);
        else if (Cat.contains("Affirmation"))SelImg.setImageResource(R.drawable.affirmation);
        else if (Cat.contains("Visulisation"))SelImg.setImageResource(R.drawable.visu);
        else if (Cat.contains("Switch Word Chanting"))SelImg.setImageResource(R.drawable.word);
        else if (Cat.contains("Breathing Excercise"))SelImg.setImageResource(R.drawable.breathing);
        else if (Cat.contains("Goal"))SelImg.setImageResource(R.drawable.goal);
        else if (Cat.contains("Positive Self Talk"))SelImg.setImageResource(R.drawable.self);
        else if (Cat.contains("Gratitude"))SelImg.setImageResource(R.drawable.gratitude);

    }

    /**
     * Static gate for adding a member. A successful check sets it to true, typing in the number
     * field sets it to false, and "Yes" reads it.
     */
    static boolean isChecked = false;

    /**
     * Posts WHAT=GET with the group id and the signed-in mobile. A non-empty reply rebuilds
     * everything shown: the member rows, the member count, the group name, the deity image, the
     * creation date, the target and the progress. Group-level fields repeat on every row, and the
     * last row's value is used. Admin and completion flags are set by comparing each row's mobile
     * with the signed-in number.
     */
    public static void LoadMemberListRecyclerView(Context c) {
        Volley.newRequestQueue(c).add(new StringRequest(Request.Method.POST, GroupConst.getMemberbyGroupId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.trim().length() != 0) {
                            // Clears the flags and rows left from the previous load before
                            // scanning, so that repeated loads do not accumulate members.
                            isAllowStartGroupChanting = true;
                            memberlist.clear();
                            PLog.print("GetMemberResponse = " + response.trim());
                            // Hidden first and shown again inside the loop only when the signed-in
                            // user's row is an admin row.
                            addMember.setVisibility(View.GONE);
                            try {
                                JSONArray arr = new JSONObject(response.trim()).getJSONArray("members");
                                totalMember.setText(arr.length() + " members");
                                String GoalNm = "", GoalTarget = "", GroupTime = "";
                                // Reset so that the sum covers only this reply's rows.
                                PerformedJapa = 0;
                                for (int i = 0; i < arr.length(); i++) {
                                    String Name = arr.getJSONObject(i).getString("Name");
                                    String Mobile = arr.getJSONObject(i).getString("Mobile");
                                    String Lastseen = arr.getJSONObject(i).getString("Lastseen");
                                    String MantraCnt = arr.getJSONObject(i).getString("MantraCnt");
                                    String Completed = arr.getJSONObject(i).getString("Completed");
                                    String Position = arr.getJSONObject(i).getString("Position");
                                    String Status = arr.getJSONObject(i).getString("Status");
                                    GoalNm = arr.getJSONObject(i).getString("GroupName");
                                    edtGodImage = arr.getJSONObject(i).getString("GodImg");
                                    GroupTime = arr.getJSONObject(i).getString("CreationTime");
                                    GoalTarget = arr.getJSONObject(i).getString("GroupTarget");
                                    // The value is not kept, but getString throws when the key is
                                    // missing, which ends parsing at that row.
                                    arr.getJSONObject(i).getString("GroupInfo");
                                    int Win = Integer.parseInt(arr.getJSONObject(i).getString("Winner"));
                                    PLog.print("Name= " + Name);
                                    // Long.parseLong throws NumberFormatException on a non-numeric
                                    // count, and the JSONException catch does not handle that.
                                    PerformedJapa += Long.parseLong(MantraCnt);
                                    MyGroupMemberPojo pojo = new MyGroupMemberPojo(Name, Mobile, Lastseen, MantraCnt, Completed, Position, Status,Win);
                                    memberlist.add(pojo);
                                    if (Mobile.equals(Authentication.getMo(c)) && Completed.equals("1")) isAllowStartGroupChanting = false;
                                    if (Mobile.equals(Authentication.getMo(c)) && Position.equals("Admin")) addMember.setVisibility(View.VISIBLE);
                                }
                                // For example, a target of 1008 with 3 members gives a total of
                                // 3024.
                                AllTotal = (Long.parseLong(GoalTarget) * arr.length());
                                GroupName.setText(GoalNm);
                                updateProgress(PerformedJapa, AllTotal);
                                Picasso.get().load(edtGodImage).into(img_God);
                                Create.setText("📅 Created on: " + GroupTime);
                                Target.setText("" + GoalTarget);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            member_list.setHasFixedSize(false);
                            // A one-column grid lays the members out as a single vertical list.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(c, 1);
                            DividerItemDecoration itemDecoration = new DividerItemDecoration(member_list.getContext(), gridLayoutManager.getOrientation());
                            member_list.setLayoutManager(gridLayoutManager);//set LayoutManager to recycler view
                            // A new adapter is attached on each load, bound to the same static
                            // list.
                            memberAdapter = new GroupMemberAdapter(memberlist, c);
                            member_list.setAdapter(memberAdapter);//set Adapter to recycler view
                            // Reloads happen often, so the divider is added only once. Adding it
                            // every time would stack extra dividers.
                            if (member_list.getItemDecorationCount() == 0) member_list.addItemDecoration(itemDecoration);
                            PLog.print("MemberList = " + memberlist.size());

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PLog.print("Response Error" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();

                MyData.put("WHAT", "GET");
                MyData.put("GID", GID);
                MyData.put("Mobile", Authentication.getMo(c));

                return MyData;
            }
        });
    }

    /**
     * Scales progress to 0–100 in long arithmetic before the int cast. For example, 1500 of 3024
     * gives 150000 / 3024 = 49, because integer division truncates 49.6. The labels show raw
     * counts, and Remaining is total minus performed.
     */
    private static void updateProgress(long progress, long total) {
        progressBar.setMax(100);
        progressBar.setProgress((int) ((100 * progress) / total));
        tvPerformed.setText("Performed" + "\n" + progress);
        tvRemaining.setText("Remaining" + "\n" + (total - progress));
        tvTotal.setText("Total" + "\n" + total);

    }

    /**
     * Binds the member rows. While binding the admin row, it also changes the activity-level edit
     * and delete buttons, so those controls depend on which rows get bound.
     */
    public static class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ViewHolder> {
        private final ArrayList<MyGroupMemberPojo> _data;
        Context c;

        public GroupMemberAdapter(ArrayList<MyGroupMemberPojo> list, Context c) {
            this._data = list;
            this.c = c;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated without a parent and then given explicit layout parameters, so
            // each row fills the list's width.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mygroup_member_item, null, false);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            return new GroupMemberAdapter.ViewHolder(view);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView TxtLogo, mem_nm, mem_mo, mem_count, mem_position, mem_lastseen, mem_status;

            RelativeLayout member_list_item_layout;
            TextView completed;

            public ViewHolder(View view) {
                super(view);
                member_list_item_layout = view.findViewById(R.id.member_list_item_layout);
                completed = view.findViewById(R.id.completedIcon);
                TxtLogo = view.findViewById(R.id.mem_Logo);
                mem_nm = view.findViewById(R.id.mem_name);
                mem_mo = view.findViewById(R.id.mem_mobile);
                mem_count = view.findViewById(R.id.mem_count);
                mem_position = view.findViewById(R.id.member_position);
                mem_lastseen = view.findViewById(R.id.member_last_seen);
                mem_status = view.findViewById(R.id.member_status);

            }
        }

        @Override
        public void onBindViewHolder(GroupMemberAdapter.ViewHolder holder, int position) {
            final MyGroupMemberPojo current = _data.get(position);
            // The first character of the name serves as the avatar text.
            holder.TxtLogo.setText(current.Name.substring(0, 1));
            holder.mem_nm.setText(current.Name);
            holder.mem_mo.setText(current.Mobile);
            holder.mem_count.setText(current.MantraCnt);
            // The badge appears only when Completed is "1" and Winner is positive, and it shows
            // the Winner number, for example "2". A completed row with Winner 0 gets no badge.
            if (current.Completed.equals("1")) {
                holder.completed.setVisibility(View.VISIBLE);
                if (current.Winner > 0) {
                    holder.completed.setText("" + current.Winner);
                    holder.completed.setVisibility(View.VISIBLE);
                } else {
                    holder.completed.setVisibility(View.GONE);
                }
            } else {
                holder.completed.setVisibility(View.GONE);
            }
            holder.mem_position.setText(current.MemberPosition);
            // On the admin row, if the admin is the signed-in user, the edit and delete buttons
            // slide in and the label reads "You are Admin". Otherwise delete is hidden and the
            // label reads "Admin". Admin labels use the accent colour, and other members use
            // dark_sky.
            if (current.MemberPosition.equals("Admin")) {
                PLog.print("Mobi = ." + current.Mobile + ".=." + Authentication.getMo(c) + ".");
                if (current.Mobile.trim().equals(Authentication.getMo(c))) {
                    editGroupInfo.setVisibility(View.VISIBLE);
                    editGroupInfo.startAnimation(AnimationUtils.loadAnimation(c, R.anim.translatefrom_left));
                    holder.mem_position.setText("You are Admin");
                    PLog.print("Add Member SHowing");
                    delete.setVisibility(View.VISIBLE);
                    delete.startAnimation(AnimationUtils.loadAnimation(c, R.anim.translatefrom_right));
                } else {
                    holder.mem_position.setText("Admin");
                    delete.setVisibility(View.GONE);
                }
                holder.mem_position.setTextColor(ContextCompat.getColor(c, R.color.colorAccent));
            } else {
                holder.mem_position.setTextColor(ContextCompat.getColor(c, R.color.dark_sky));

            }
            holder.mem_lastseen.setText(current.LastSeen);
            // Only "Pending" is shown. Other statuses are cleared explicitly because recycled
            // holders may still hold text from an earlier row.
            if (current.MemberStatus.equals("Pending"))
                holder.mem_status.setText(current.MemberStatus);
            else
                holder.mem_status.setText("");

            holder.member_list_item_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirming the dialog sends DELETE for this row's number. The list refreshes
                    // only if the server replies "Deleted".
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                PLog.print("Delete " + current.Mobile);
                                ModifyMember(c, current.Mobile, "DELETE", GID);
                            }
                        }
                    };

                    PDialog.showSimple(c, listener, "Delete ", "Are you sure you want to delete " + current.Name + " ?", "Delete", "Cancel");
                }
            });

        }

        @Override
        public int getItemCount() {
            return _data.size();
        }
    }

    /**
     * Posts an ADD or DELETE for a phone number in the given group. A reply starting with "Added"
     * or "Deleted" reloads the member list. Any other non-empty reply, and any network error, is
     * only logged, so the user sees no change.
     */
    private static void ModifyMember(Context c, String Number, String WHAT, String GID) {
        Volley.newRequestQueue(c).add(new StringRequest(Request.Method.POST, GroupConst.ModifyMember,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.trim().length() != 0) {
                            if (response.trim().startsWith("Added") || response.trim().startsWith("Deleted")) {
                                LoadMemberListRecyclerView(c);
                            }
                            PLog.print("Modify Memeber = " + response.trim());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PLog.print("Response Error" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();

                MyData.put("WHAT", WHAT);
                MyData.put("Mobile", Number);
                MyData.put("GID", GID);

                return MyData;
            }
        });
    }
}
