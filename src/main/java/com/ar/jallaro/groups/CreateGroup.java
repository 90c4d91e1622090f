/*
 * Runs a two-page screen for setting up a group. The first page collects a name, a numeric target,
 * a god image, a mantra, a theme, a frame and a background, and the Next button checks them before
 * showing the second page. The second page builds the member list: a typed or picked phone number
 * is sent to GroupConst.checkurl, and each user the server returns is added to the static mylist,
 * which the RecyclerView shows. Create turns mylist into a JSON array and passes it with the
 * page-one choices to GroupWebService.createGroup. Several choices live in public static fields,
 * so they outlive one instance and are re-read in onResume.
 */
package com.ar.jallaro.groups;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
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
import sweetedge.popup.PToast;
import sweetedge.screen.PIntent;

/**
 * Several views and choices are static, so a value left by an earlier visit stays until it is
 * overwritten or, for mylist, cleared in onCreate.
 */
public class CreateGroup extends AppCompatActivity {
LinearLayout page2;
ScrollView page1;
MyListAdapter adapter;
/**
 * Public and static, so code outside this activity can reach the frame preview view without
 * holding the activity.
 */
public static ImageView grp_temple_frame;
ImageView grp_god,grp_bg,grp_countertheme,add,phonebook;
RecyclerView recycle_numberList;
EditText edt_member,edt_grptarget,edt_grpname;
    /**
     * Both start empty, and Next refuses to move on while either is empty; onResume reads them on
     * each return to this screen.
     */
    public static String Mantra="",GodIMG="";
Button createBtn,next;
static ImageView selected_cata_img;
static TextView selected_cata_txt;
TextView mantra,memberscount;
    AlertDialog alertCatagory = null;
    String NAME = "";
    String MOBILE = "";
   /**
    * THEME, BG and Frame pick drawables in onResume and are sent as numbers by createGroup; values
    * the switches don't handle leave the current image as it is.
    */
   public static int BG=1;
   public static int THEME=1;
    /**
     * Category index 1 to 8 set by the category dialog; it is copied into MainActivity.Menu before
     * the god image screen opens.
     */
    public static int Menu=1;
    public static int Frame=1;
    public  static boolean is_creating_group=false;

    /**
     * The same list object is handed to MyListAdapter, so adds and removals here are what the
     * RecyclerView shows after LoadRecyclerView runs.
     */
    public static ArrayList<CreateMyGroupPojo> mylist = new ArrayList<>();

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 5 must match the one passed to requestPermissions in
        // checkPermissionAndPickContact; only the first result is checked because only
        // READ_CONTACTS is asked for.
        if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchContactPicker();
            } else {
                Toast.makeText(this, "Permission denied to read contacts", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the picker at once if READ_CONTACTS is already granted; otherwise the picker opens
     * later from onRequestPermissionsResult, but only if the user grants it.
     */
    private void checkPermissionAndPickContact() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.READ_CONTACTS}, 5);
        } else {
            launchContactPicker();
        }
    }

    /**
     * Set in onCreate by registerForActivityResult, which must happen before launchContactPicker
     * can run.
     */
    private ActivityResultLauncher<Intent> contactPickerLauncher;

    private void launchContactPicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        contactPickerLauncher.launch(intent);
    }

    /**
     * Adds a member by asking the server whether the number belongs to a user. The check against
     * the stored "PH" value is String.contains, not equality, and a match stops the call before
     * any request is made.
     */
    public void checkforUser(String PhoneNumber){
        if(sweetedge.preference.PSharedPreference.getString(CreateGroup.this,"PH","").contains(PhoneNumber)){
            PToast.showT(CreateGroup.this,"You are already in this Group");
        }
        else{

        // A new request queue is made on each call, and the POST runs asynchronously, so mylist
        // changes only when the response arrives.
        RequestQueue queue = Volley.newRequestQueue(CreateGroup.this);  // this = context
        StringRequest request = new StringRequest(Request.Method.POST, GroupConst.checkurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body does nothing: no message, and the list is not redrawn.
                if(response.length()!=0) {
                    PLog.print("Response check user = "+response.trim());
                    // A body starting with "no" means no user; any other body is parsed as JSON.
                    if (response.startsWith("no")) {
                      PToast.showT(CreateGroup.this,"No User Found !");
                    }
                    else {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Each element of the "check" array gives Name and Mobile, and all of
                            // them go through the duplicate test, so one response can add several
                            // members.
                            JSONArray   jsonArray=obj.getJSONArray("check");
                            for(int i=0; i<jsonArray.length(); i++){
                             NAME = jsonArray.getJSONObject(i).getString("Name");
                             MOBILE= jsonArray.getJSONObject(i).getString("Mobile");

                                CreateMyGroupPojo p=new CreateMyGroupPojo(NAME,MOBILE);

                                // Duplicates are found by exact string match on number; for
                                // example, "9876543210" and "+919876543210" count as different
                                // members.
                                boolean exists = false;
                                for (CreateMyGroupPojo member : mylist) {
                                    if (p.number.equals(member.number)) {
                                        exists = true;
                                        break;
                                    }
                                }

                                if(exists){
                                    PToast.showT(CreateGroup.this,"Already Exist!");
                                }else {
                                    mylist.add(p);
                                    edt_member.setText("");
                                    }

                                }
                        } catch (JSONException e) {
                            // A body that is not the expected JSON adds no member.
                            e.printStackTrace();
                        }
                        // Runs even when nothing was added or the JSON failed, so the count label
                        // and adapter are rebuilt after every non-"no" response.
                        LoadRecyclerView();

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and server errors are only logged; the user gets no message and the list
                // stays as it was.
                Log.e("Response Error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The form fields Volley sends with the POST: WHAT=CHECK plus the number as typed
                // or picked.
                Map<String, String> params = new HashMap<>();
                params.put("WHAT", "CHECK");
                params.put("Mobile",PhoneNumber);

                return params;
            }
        };
        queue.add(request);

        }
    }

    /**
     * Rebuilds the list display from mylist: it sets the count label and attaches a new adapter
     * and layout each time it is called.
     */
    public void LoadRecyclerView(){
        // With three members the label reads "Members(3)".
        memberscount.setText("Members("+mylist.size()+")");

        this.recycle_numberList.setHasFixedSize(false);
        // A grid with one column, which shows the members as a single vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recycle_numberList.getContext(), gridLayoutManager.getOrientation());
        this.recycle_numberList.setLayoutManager(gridLayoutManager);
        this.adapter = new MyListAdapter(mylist);
        this.recycle_numberList.setAdapter(this.adapter);
        this.recycle_numberList.addItemDecoration(dividerItemDecoration);

    }


    /**
     * Brings the previews back in line with the static choices, which other screens may have
     * changed while this one was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // A value starting with "https" shows its last path segment, so a URL ending in "/om.mp3"
        // shows "om.mp3". Any other non-empty value is cleared, and Next then asks for a mantra
        // again.
        if (Mantra.length() != 0) {
                if (Mantra.startsWith("https")) {
                    mantra.setText(Mantra.substring(Mantra.lastIndexOf("/") + 1));
                } else {
                    Mantra = "";
                }
        }

            // Only a value ending in .jpg or .png is loaded into the god preview with Picasso;
            // anything else leaves the current image.
            if (GodIMG.endsWith(".jpg")||GodIMG.endsWith(".png")) {
                Picasso.get().load(GodIMG).into(grp_god);
            }

            switch (THEME) {
                case 1:
                    grp_countertheme.setImageResource(R.drawable.theme1);
                    break;
                case 2:
                    grp_countertheme.setImageResource(R.drawable.theme2);
                    break;
                case 3:
                    grp_countertheme.setImageResource(R.drawable.theme3);
                    break;
                case 4:
                    grp_countertheme.setImageResource(R.drawable.theme4);
                    break;
                default:
                    break;
            }

            // Frame is the only one of these switches that accepts 0; it maps 0 to 4 onto frame0
            // to frame4.
            switch (Frame) {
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
                default:
                    break;
            }

            // BG 1 to 6 maps to bg and bg1 to bg5, one drawable behind the number.
            switch (BG) {
                case 1:
                    grp_bg.setImageResource(R.drawable.bg);
                    break;
                case 2:
                    grp_bg.setImageResource(R.drawable.bg1);
                    break;
                case 3:
                    grp_bg.setImageResource(R.drawable.bg2);
                    break;
                case 4:
                    grp_bg.setImageResource(R.drawable.bg3);
                    break;
                case 5:
                    grp_bg.setImageResource(R.drawable.bg4);
                    break;
                case 6:
                    grp_bg.setImageResource(R.drawable.bg5);
                    break;
                default:
                    break;
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        // mylist is static, so without this a new screen would start with the members from the
        // last one.
        mylist.clear();
        createBtn=findViewById(R.id.createBtn);
        memberscount=findViewById(R.id.memerscount);
        page1=findViewById(R.id.page1);
        page2=findViewById(R.id.page2);

        // Page 1 is shown first; Next switches to page 2 only after its checks pass.
        page1.setVisibility(View.VISIBLE);
        page2.setVisibility(View.GONE);

        recycle_numberList=findViewById(R.id.recyclerview_member);
        edt_member =findViewById(R.id.edt_member_mobile);
        add=findViewById(R.id.addUser);
        phonebook = findViewById(R.id.phonebook);
        next=findViewById(R.id.next);

        selected_cata_img=findViewById(R.id.selected_cata_img);
        selected_cata_txt=findViewById(R.id.selected_cata_txt);

        edt_grpname=findViewById(R.id.edt_name);
        edt_grptarget=findViewById(R.id.edt_target);
        mantra=findViewById(R.id.mantra);
        grp_god=findViewById(R.id.PhotoIcon);
        grp_countertheme=findViewById(R.id.themeIcon);
        grp_bg=findViewById(R.id.wallIcon);
        grp_temple_frame=findViewById(R.id.templeFrameIcon);

        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group id is the current time in milliseconds, as a string.
                String g_id = "" + System.currentTimeMillis();
                String admin = sweetedge.preference.PSharedPreference.getString(CreateGroup.this, "PH", "");

                // Static guard against double taps. It stays true until GroupWebService hears
                // back; the only place it is cleared here is the empty-list branch.
                if (!is_creating_group) {
                    is_creating_group = true;

                    // An empty list shows a message and makes no request.
                    if (mylist.size() != 0) {
                        JSONArray jsArray = new JSONArray();
                        for (int i = 0; i < mylist.size(); i++) {
                            JSONObject jsonObject = new JSONObject();

                            try {
                                jsonObject.put("U_name", mylist.get(i).name);
                                jsonObject.put("U_mobile", mylist.get(i).number);
                                jsArray.put(jsonObject);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        String name = edt_grpname.getText().toString().trim();
                        // Next only showed page 2 once this field was non-empty, so a value is
                        // present here. The text is parsed as a long.
                        long target = Long.parseLong(edt_grptarget.getText().toString().trim());

                            PLog.print("Creating Group");

                        // The category text, id, admin number, name and target come first, then
                        // THEME, GodIMG, Mantra, Frame, BG and the member array in that order.
                        GroupWebService.createGroup(CreateGroup.this, selected_cata_txt.getText().toString().trim(), g_id, admin, name, target, THEME, GodIMG, Mantra,Frame,BG, jsArray);

                        }

                    else {
                        is_creating_group = false;
                        PToast.showT(CreateGroup.this, "Enter Members to Create Group");
                    }
                }
            }
        });


        // The picker result is used only when it is RESULT_OK and carries a contact URI; a
        // cancelled pick does nothing.
        contactPickerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        Uri contactUri = result.getData().getData();
                        if (contactUri != null) {
                            handleContactUri(contactUri);
                        }
                    }
                }
        );
        phonebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkPermissionAndPickContact();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only emptiness is checked here; the server decides whether the number matches a
                // user.
                if(edt_member.getText().toString().trim().length()==0){
                    PToast.showT(CreateGroup.this,"Enter Valid Mobile Number");
                }else {
                    checkforUser(edt_member.getText().toString().trim());
                    }
            }
        });

        selected_cata_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCatagoryChooserDialog();

            }
        });

        // Sets GodImage's static flags so it opens in group mode, and copies the chosen category
        // into MainActivity.Menu, before that screen starts.
        grp_god.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.Menu=Menu;
                GodImage.Routine=false;
                GodImage.isGroup=true;
                GodImage.isTemple=false;
                PIntent.goNewScreen(CreateGroup.this, GodImage.class);
            }
        });

        grp_temple_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The boolean passed to MainActivity.showFrameChooser is true for this group
                // screen.
                MainActivity.showFrameChooser(CreateGroup.this, true);


            }
        });

        // The same Theme screen serves both the counter theme and the background; isCntThemePicker
        // is true here and false in the wallpaper listener below.
        grp_countertheme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Theme.isGroup=true;
                Theme.Routine=false;
                Theme.isEditGroup=false;
                Theme.isCntThemePicker=true;
                PIntent.goNewScreen(CreateGroup.this, Theme.class);
            }
        });

        grp_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Theme.isGroup=true;
                Theme.Routine=false;
                Theme.isEditGroup=false;
                Theme.isCntThemePicker=false;
                PIntent.goNewScreen(CreateGroup.this, Theme.class);
            }
        });

        mantra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets AllinOneMusic.which to 12 before opening that screen.
                AllinOneMusic.which=12;
                PIntent.goNewScreen(CreateGroup.this,AllinOneMusic.class);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The checks run in order and only the first failure is reported: name, then
               // target, then god image, then mantra.
               if(edt_grpname.getText().length()==0){
                  edt_grpname.setError("This field is required");
               } else if (edt_grptarget.getText().length()==0) {
                   edt_grptarget.setError("This field is required");
               } else if (GodIMG.length()==0) {
                   PToast.showT(CreateGroup.this, "Please Select God Photo");
               }

               else if (Mantra.length()==0) {
                   PToast.showT(CreateGroup.this, "Please Select Mantra Sound");
               } else {
                   PLog.print("Create Group= "+edt_grpname.getText().toString().trim()+" Tgt "+edt_grptarget.getText().toString().trim()+" God "+ GodIMG+" Theme ="+THEME+" Bg = "+BG+" Frame = "+ Frame);
                   page1.setVisibility(View.GONE);
                   page2.setVisibility(View.VISIBLE);

               }
            }
        });
    }

    /**
     * Reads the id, display name and has-phone flag from the first row of the picked contact, then
     * looks up numbers only if the flag is above zero.
     */
    private void handleContactUri(Uri contactUri) {
        String id, name;

        Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
            name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));

            // Get phone number(s)
            int hasPhone = cursor.getInt(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            // Closed before the phone query, which opens a cursor of its own.
            cursor.close();

            if (hasPhone > 0) {
                fetchAndShowPhoneNumbers(id, name);
            }
        }
    }

    /**
     * Collects every number stored for the contact id and sends one on to checkforUser, either
     * directly or after the user picks it from a dialog.
     */
    private void fetchAndShowPhoneNumbers(String contactId, String name) {
        Cursor phones = getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                new String[]{contactId},
                null
        );

        if (phones != null) {
            ArrayList<String> numbers = new ArrayList<>();
            while (phones.moveToNext()) {
                String number = phones.getString(phones.getColumnIndexOrThrow(
                        ContactsContract.CommonDataKinds.Phone.NUMBER));
                // Only exact repeats of the same string are dropped, so differently formatted
                // copies of one number can all appear.
                if (!numbers.contains(number)) {
                    numbers.add(number);
                }
            }
            phones.close();

            // One number is checked at once, several open a chooser, and none shows a short
            // message.
            if (numbers.size() == 1) {
                // If only one number, check it directly
                checkforUser(numbers.get(0));
            } else if (!numbers.isEmpty()) {
                // If multiple numbers, show selector
                new AlertDialog.Builder(this)
                        .setTitle("Select number for " + name)
                        .setItems(numbers.toArray(new String[0]), (dialog, which) -> {
                            // which is the tapped index in the array built from numbers, so it
                            // indexes numbers directly.
                            checkforUser(numbers.get(which));
                        })
                        .show();
            } else {
                Toast.makeText(this, "No numbers found.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Builds a dialog with eight category rows; each row sets the label, icon and Menu index, then
     * closes the dialog.
     */
    private void showCatagoryChooserDialog() {
        LayoutInflater factory = LayoutInflater.from(this);
        View dialogView = factory.inflate(R.layout.choose_catagory, null);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setView(dialogView);
        LinearLayout ic_mantra = dialogView.findViewById(R.id.r_mantra);
        LinearLayout ic_aff = dialogView.findViewById(R.id.r_affirmation);
        LinearLayout ic_visu = dialogView.findViewById(R.id.r_visu);
        LinearLayout ic_word = dialogView.findViewById(R.id.r_switch);
        LinearLayout ic_breath = dialogView.findViewById(R.id.r_breath);
        LinearLayout ic_goal = dialogView.findViewById(R.id.r_goal);
        LinearLayout ic_self = dialogView.findViewById(R.id.r_positive);
        LinearLayout ic_gratitude = dialogView.findViewById(R.id.r_gratitude);

        // alertCatagory is assigned at the end of this method, before any row can be tapped, so
        // dismiss always finds the dialog.
        ic_mantra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setThisCatagory("Mantra Chanting",CreateGroup.this);
                Menu=1;
                alertCatagory.dismiss();

            }
        });

        ic_aff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setThisCatagory("Affirmation",CreateGroup.this);
                Menu=2;
                alertCatagory.dismiss();

            }
        });

        ic_visu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text must match what setThisCatagory tests for, spelling included, or
                // the icon will not change.
                setThisCatagory("Visulisation",CreateGroup.this);
                Menu=3;
                alertCatagory.dismiss();
            }
        });
        ic_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setThisCatagory("Switch Word Chanting",CreateGroup.this);
                Menu=4;
                alertCatagory.dismiss();
            }
        });
        ic_breath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setThisCatagory("Breathing Excercise",CreateGroup.this);
                Menu=5;
                alertCatagory.dismiss();
            }
        });
        ic_goal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setThisCatagory("Goal",CreateGroup.this);
                Menu=6;
                alertCatagory.dismiss();
            }
        });
        ic_self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setThisCatagory("Positive Self Talk",CreateGroup.this);
                Menu=7;
                alertCatagory.dismiss();
            }
        });
        ic_gratitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setThisCatagory("Gratitude",CreateGroup.this);
                Menu=8;
                alertCatagory.dismiss();
            }
        });
        alertCatagory = alertBuilder.create();
        alertCatagory.show();
    }
    /**
     * Sets the static label, then picks the icon from the first label the text contains, in the
     * order shown. Text matching none of them keeps the old icon. It works on the static views, so
     * it needs a CreateGroup instance to have run onCreate first.
     */
    public static void setThisCatagory(String catagory,Context context){
      selected_cata_txt.setText(catagory);
        if (catagory.contains("Mantra Chanting")) {
            selected_cata_img.setImageResource(R.drawable.mantra_chanting);

        } else if (catagory.contains("Affirmation")) {
            selected_cata_img.setImageResource(R.drawable.affirmation);

        } else if (catagory.contains("Visulisation")) {
          selected_cata_img.setImageResource(R.drawable.visu);

        } else if (catagory.contains("Switch Word Chanting")) {
            selected_cata_img.setImageResource(R.drawable.word);

        } else if (catagory.contains("Breathing Excercise")) {
            selected_cata_img.setImageResource(R.drawable.breathing);

        } else if (catagory.contains("Goal")) {
            selected_cata_img.setImageResource(R.drawable.goal);

        } else if (catagory.contains("Positive Self Talk")) {
            selected_cata_img.setImageResource(R.drawable.self);

        } else if (catagory.contains("Gratitude")) {
            selected_cata_img.setImageResource(R.drawable.gratitude);

        }
    }
    /**
     * Shows one row per member with its name, number and a delete button; the rows come from the
     * list passed in, here always mylist.
     */
    public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.ViewHolder> {
        private final ArrayList<CreateMyGroupPojo> _data;

        public MyListAdapter(ArrayList<CreateMyGroupPojo> list) {
            this._data = list;

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView ugName;
            public TextView ugNumber;
            ImageView Delete;


            public ViewHolder(View itemView) {
                super(itemView);
                this.ugName = itemView.findViewById(R.id.ugName);
                this.ugNumber = itemView.findViewById(R.id.ugNumber);
                this.Delete = itemView.findViewById(R.id.delete);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row is inflated with no parent, so full width and wrap height are set by hand on
            // the next line.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_number_list, null, false);
            v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder( ViewHolder holder, @SuppressLint("RecyclerView") final int i) {
            holder.ugName.setText(_data.get(i).name);
            holder.ugNumber.setText(_data.get(i).number);
            holder.Delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes from the static list, which is the same object as _data.
                    CreateGroup.mylist.remove(i);
                    LoadRecyclerView();
                    // The count label is hidden when the list becomes empty and shown again with
                    // the new count otherwise.
                    if(mylist.size()>0){
                        memberscount.setText("Members("+mylist.size()+")");
                        memberscount.setVisibility(View.VISIBLE);
                    }else{
                        memberscount.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list's current size, so it follows mylist after each add or
            // removal.
            return _data.size();
        }
    }
}
