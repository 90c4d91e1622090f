/*
 * Lists the groups tied to the stored mobile number in two RecyclerViews, one for the user's own
 * groups and one for public groups, and lets the user join, approve, delete, open or start
 * chanting in them. Each resume posts a GET to the server. The reply is split into a "get" part
 * and a "public" part and parsed into the two shared ArrayLists, and each list view then gets a
 * fresh adapter over the same list. Join and status-update requests reload both lists when they
 * get a reply. Choosing a group to chant stores it through GroupConst, sets MainActivity.Menu and
 * moves to MainActivity, while the info screens receive their group through static fields set just
 * before they open.
 */
package com.ar.jallaro.groups;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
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
import com.ar.jallaro.Authentication;
import com.ar.jallaro.MainActivity;
import com.ar.jallaro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sweetedge.extra.PLog;
import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;
import sweetedge.screen.PIntent;

/**
 * Volley delivers responses on the main thread, so the list changes made in the response listeners
 * happen on the same thread the adapters read from during layout.
 */
public class MyGroups extends AppCompatActivity {
    /**
     * Tapping it opens CreateGroup; the lists refresh when this screen resumes afterwards.
     */
    ImageView createGroup;
    RecyclerView group_list, public_group_list;
    /**
     * Stays null until LoadRecyclerView first runs, and the reload uses that null check to tell
     * whether the own-groups view has ever been built.
     */
    MyGroupAdapter adapter;
    TextView mygroupTitle;
    /**
     * Changed only inside the reload's response listener, which ends by attaching a new adapter,
     * so the view never lays out a half-filled list.
     */
    ArrayList<MyGroupPojo> grouplist = new ArrayList<>();
    ArrayList<PublicGroupPojo> public_List = new ArrayList<>();
    /**
     * Hidden in onCreate and shown only by LoadRecyclerView when grouplist is empty.
     */
    LinearLayout noGroupFound;
    /**
     * Null until LoadPublicRecyclerView first runs; used the same way as adapter to decide whether
     * the public view must be rebuilt.
     */
    PublicGroupAdapter public_adapter;

    @Override
    protected void onResume() {
        // The reload runs on every resume, including right after onCreate on first launch, so
        // onCreate does not load the lists itself. It also picks up groups created or joined on
        // other screens.
        super.onResume();
        LoadGroupbyMobile(this);
    }

    /**
     * Posts WHAT=JOIN with the mobile number from Authentication and reloads both lists on any
     * reply, whatever its text. The form body holds only WHAT and Mobile.
     */
    private void joinMe() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, GroupConst.joinPublicGroup,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoadGroupbyMobile(MyGroups.this);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Clears the shared creation flag on CreateGroup when the request fails,
                        // as updateGroupStatus also does.
                        CreateGroup.is_creating_group = false;
                        PLog.print("Response Error" + error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("WHAT", "JOIN");
                params.put("Mobile", Authentication.getMo(MyGroups.this));
                return params;
            }
        };
        requestQueue.add(postRequest);
    }

    /**
     * Posts WHAT=GET with the stored mobile number. It refills grouplist and public_List from the
     * reply and rebuilds whichever list views have had entries. The adapters hold these same
     * list objects, so the lists are cleared in place and never replaced.
     */
    private void LoadGroupbyMobile(Context context) {
        // Each call builds its own request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(Request.Method.POST, GroupConst.getbyMobile, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty reply is ignored: the lists and both views keep their previous content.
                if (response.length() != 0) {
                    String allGroups = response.trim();
                    PLog.print("Response check user = " + allGroups);
                    // A reply starting with "no" means the number has no groups at all.
                    if (response.startsWith("no")) {
                        PToast.showT(context, "No Groups Found !");
                        // No groups now: lists shown before are emptied and their views rebuilt.
                        grouplist.clear();
                        public_List.clear();
                        if (adapter != null) LoadRecyclerView();
                        if (public_adapter != null) LoadPublicRecyclerView();
                    } else {
                        // Both lists are emptied before parsing so that repeated reloads don't
                        // append duplicates.
                        grouplist.clear();
                        public_List.clear();

                        try {
                            JSONArray jsonArray = null, public_jsonArray = null;
                            String data = response.trim();
                            // indexOf finds the closing brace of the first object followed by the
                            // opening brace of the second; adding one gives the split point. For
                            // {"get":[]}{"public":[]} the pair is at 9, so the split is 10, giving
                            // {"get":[]} and {"public":[]}. With no pair indexOf gives -1 and the
                            // split becomes 0.
                            int startPublic_Index = data.indexOf("}{") + 1;

                            // Ensure valid index
                            if (startPublic_Index > 1 && startPublic_Index < data.length()) {
                                // The first part keeps its closing brace because substring's end
                                // index is exclusive and the split sits one past it.
                                String myGroupJson = data.substring(0, startPublic_Index);
                                String publicJson = data.substring(startPublic_Index);
                                PLog.print("pub Json = " + publicJson);

                                // Parse "my group" json
                                JSONObject Index = new JSONObject(myGroupJson);
                                if (Index.has("get")) {
                                    jsonArray = Index.getJSONArray("get");
                                }

                                // Try parsing "public" json only if valid index exists
                                try {
                                    JSONObject publicIndex = new JSONObject(publicJson);
                                    if (publicIndex.has("public")) {
                                        public_jsonArray = publicIndex.getJSONArray("public");
                                    }
                                } catch (JSONException e) {
                                    Log.w("JSON", "'public' section not found or invalid.");
                                }

                            } else {
                                // Single JSON object holding either "get" or "public"
                                JSONObject indexObject = new JSONObject(data);
                                // The "get" key wins: if one object holds both keys, its public
                                // array is not read.
                                if (indexObject.has("get")) {
                                    jsonArray = indexObject.getJSONArray("get");
                                } else if (indexObject.has("public")) {
                                    public_jsonArray = indexObject.getJSONArray("public");
                                }
                            }

                            // Parse jsonArray (get:)
                            if (jsonArray != null) {
                                // Each item must carry all seventeen keys read below. getString
                                // returns the text of non-string values too, so numeric fields
                                // such as MantraCnt arrive as strings.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String GID = jsonArray.getJSONObject(i).getString("GroupId");
                                    String cata = jsonArray.getJSONObject(i).getString("Catagory");
                                    String count = jsonArray.getJSONObject(i).getString("MantraCnt");
                                    String name = jsonArray.getJSONObject(i).getString("GroupName");
                                    String target = jsonArray.getJSONObject(i).getString("GroupTarget");
                                    String theme = jsonArray.getJSONObject(i).getString("CounterTheme");
                                    String remark = jsonArray.getJSONObject(i).getString("GroupInfo");
                                    String status = jsonArray.getJSONObject(i).getString("Status");
                                    String Position = jsonArray.getJSONObject(i).getString("Position");
                                    String godimg = jsonArray.getJSONObject(i).getString("GodImg");
                                    String time = jsonArray.getJSONObject(i).getString("CreationTime");
                                    String Wall = jsonArray.getJSONObject(i).getString("Wall");
                                    String TempleFrame = jsonArray.getJSONObject(i).getString("TempleFrame");
                                    String GodMantra = jsonArray.getJSONObject(i).getString("GodMantra");
                                    String AdminMo = jsonArray.getJSONObject(i).getString("AdminMo");
                                    String AdminName = jsonArray.getJSONObject(i).getString("AdminNm");
                                    String Completed = jsonArray.getJSONObject(i).getString("Completed");

                                    // The arguments follow MyGroupPojo's constructor order, not
                                    // the order of the reads above; theme, for example, is read
                                    // before remark but passed after time.
                                    MyGroupPojo pojo = new MyGroupPojo(GID, cata, count, name, target, remark, status, Position, godimg, time, theme, Wall, TempleFrame, GodMantra, AdminMo, AdminName, Completed);
                                    grouplist.add(pojo);
                                }
                            }

                            PLog.print("Json Public Null");
                            // Parse public_jsonArray (public:)
                            if (public_jsonArray != null) {
                                PLog.print("Json Public Array =" + public_jsonArray.length());
                                // Each public item must carry these thirteen keys. Public items
                                // have no GroupId; the adapter uses their category as the group id
                                // wherever one is stored or compared.
                                for (int i = 0; i < public_jsonArray.length(); i++) {
                                    String Catagory = public_jsonArray.getJSONObject(i).getString("Catagory");
                                    String GroupName = public_jsonArray.getJSONObject(i).getString("GroupName");
                                    String GroupTarget = public_jsonArray.getJSONObject(i).getString("GroupTarget");
                                    String GroupInfo = public_jsonArray.getJSONObject(i).getString("GroupInfo");
                                    String CounterTheme = public_jsonArray.getJSONObject(i).getString("CounterTheme");
                                    String GodImg = public_jsonArray.getJSONObject(i).getString("GodImg");
                                    String GodMantra = public_jsonArray.getJSONObject(i).getString("GodMantra");
                                    String CreationTime = public_jsonArray.getJSONObject(i).getString("CreationTime");
                                    String TempleFrame = public_jsonArray.getJSONObject(i).getString("TempleFrame");
                                    String Wall = public_jsonArray.getJSONObject(i).getString("Wall");
                                    String Completed = public_jsonArray.getJSONObject(i).getString("Completed");
                                    String JOIN = public_jsonArray.getJSONObject(i).getString("JOIN");
                                    String Count = public_jsonArray.getJSONObject(i).getString("Count");

                                    // The argument order must match PublicGroupPojo's constructor:
                                    // JOIN and Count are passed before Completed, though read
                                    // after it.
                                    PublicGroupPojo publicPojo = new PublicGroupPojo(Catagory, GroupName, GroupTarget, GroupInfo, CounterTheme, GodImg, GodMantra, CreationTime, TempleFrame, Wall, JOIN, Count, Completed);
                                    public_List.add(publicPojo);
                                }
                            }

                        } catch (JSONException e) {
                            // Any missing key in any item, or malformed text in the first object,
                            // ends parsing here. Entries already added stay in the lists and are
                            // shown.
                            e.printStackTrace();
                        }

                        PLog.print("Public List = " + public_List.size());
                        // Each view is built once its list has an entry, and rebuilt after that.
                        if (public_List.size() > 0 || public_adapter != null) {
                            LoadPublicRecyclerView();
                        }
                        // When this list has no entries and no adapter yet, the title keeps its
                        // layout text and noGroupFound stays hidden from onCreate.
                        if (grouplist.size() > 0 || adapter != null) {
                            LoadRecyclerView();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the lists keep whatever they last showed.
                Log.e("Response Error", "" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("WHAT", "GET");
                // When no number is stored the default here is null, whereas updateGroupStatus
                // sends the text "null" in the same case.
                params.put("Mobile", PSharedPreference.getString(MyGroups.this, "PH", null));
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Shows the count in the title and attaches a fresh adapter over grouplist. Called only from
     * the reload, once grouplist has had entries.
     */
    private void LoadRecyclerView() {
        // Rewritten on every rebuild; three entries give "My Groups(3)", an empty list gives "My
        // Groups(0)".
        mygroupTitle.setText("My Groups(" + grouplist.size() + ")");
        if (grouplist.size() > 0) {
            noGroupFound.setVisibility(View.GONE);
        } else {
            noGroupFound.setVisibility(View.VISIBLE);
        }
        group_list.setHasFixedSize(false);
        // A one-column vertical grid lays the rows out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        group_list.setLayoutManager(manager);
        // A new adapter on each rebuild takes the place of notify calls: the view rebinds every
        // row from the shared list.
        adapter = new MyGroupAdapter(grouplist);
        group_list.setAdapter(adapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The count check keeps repeated reloads from stacking one more divider each time the list
        // is rebuilt.
        if (group_list.getItemDecorationCount() == 0) group_list.addItemDecoration(itemDecoration);
    }

    /**
     * Attaches a fresh adapter over public_List and shows the list. Called only from the reload,
     * once public_List has had entries.
     */
    private void LoadPublicRecyclerView() {
        // The public list has no empty-state view of its own; the RecyclerView itself is hidden
        // when empty.
        if (public_List.size() > 0) {
            public_group_list.setVisibility(View.VISIBLE);
        } else {
            public_group_list.setVisibility(View.GONE);
        }
        public_group_list.setHasFixedSize(false);
        GridLayoutManager manager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        public_group_list.setLayoutManager(manager);
        // Like the own list, each rebuild attaches a new adapter over the same public_List object.
        public_adapter = new PublicGroupAdapter(public_List);
        public_group_list.setAdapter(public_adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which return null otherwise.
        setContentView(R.layout.activity_my_groups);

        createGroup = findViewById(R.id.createGroup);
        group_list = findViewById(R.id.group_list);
        public_group_list = findViewById(R.id.public_group_list);
        mygroupTitle = findViewById(R.id.mygroupTitle);
        noGroupFound = findViewById(R.id.noGroupFound);

        // Stays hidden until LoadRecyclerView sees an empty grouplist.
        noGroupFound.setVisibility(View.GONE);

        //Events
        createGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen is not finished here, so coming back from CreateGroup runs onResume
                // and reloads the lists.
                PIntent.goNewScreen(MyGroups.this, CreateGroup.class);
            }
        });
    }

    /**
     * Posts WHAT=UPDATE with the group id and the new status. Both lists reload only when the
     * trimmed reply starts with "Updated"; an empty reply does nothing and any other reply is only
     * logged. Called by the approve and delete buttons of own-group rows.
     */
    public void updateGroupStatus(Context context, String Status, String GID) {
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest postRequest = new StringRequest(Request.Method.POST, GroupConst.updateStatus,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        String reply = response.trim();
                        // The creation flag is cleared on every reply, before its text is checked.
                        CreateGroup.is_creating_group = false;
                        if (reply.length() != 0) {
                            if (reply.startsWith("Updated")) {
                                LoadGroupbyMobile(MyGroups.this);
                            }
                            PLog.print("Create Group Response = " + reply);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CreateGroup.is_creating_group = false;
                        PLog.print("Response Error" + error);
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("WHAT", "UPDATE");
                // When no number is stored, the literal text "null" is sent as the mobile number.
                params.put("Mobile", PSharedPreference.getString(MyGroups.this, "PH", "null"));
                params.put("GID", GID);
                params.put("Status", Status);
                return params;
            }
        };
        requestQueue.add(postRequest);
    }

    /**
     * Binds public_List rows. Rows the user has joined open the chant dialog when tapped; the
     * others show a join button. The category string serves as these groups' id, both when stored
     * through GroupConst and when compared to find the active row.
     */
    public class PublicGroupAdapter extends RecyclerView.Adapter<PublicGroupAdapter.ViewHolder> {
        /**
         * The same object as public_List, so the reload's clear and refill are what this adapter
         * shows.
         */
        private final ArrayList<PublicGroupPojo> _data;

        public PublicGroupAdapter(ArrayList<PublicGroupPojo> _data) {
            this._data = _data;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView grpName;
            public TextView grpTarget;
            public TextView grpMyCount;
            public TextView join;
            public TextView grpPosition;
            ImageView grpCata;
            ImageView active;
            ImageView isCompleted;
            RelativeLayout relativeLayout_g;
            LinearLayout pendingLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                pendingLayout = itemView.findViewById(R.id.pendingLayout);
                grpCata = itemView.findViewById(R.id.grp_cata);
                active = itemView.findViewById(R.id.active);
                isCompleted = itemView.findViewById(R.id.isCompleted);
                grpName = itemView.findViewById(R.id.grp_name);
                grpTarget = itemView.findViewById(R.id.grp_target);
                grpMyCount = itemView.findViewById(R.id.grp_my_count);
                grpPosition = itemView.findViewById(R.id.grp_position);
                relativeLayout_g = itemView.findViewById(R.id.relativeLayout_g);
                join = itemView.findViewById(R.id.join_me);

            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating with a null parent drops the root's XML layout params, so they are set
            // here: full width, height of its content.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.publicgroup_list_item, null, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view);
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull PublicGroupAdapter.ViewHolder holder, int position) {
            // Every listener below is set again on each bind and captures this current item, so a
            // recycled holder acts on the row it now shows.
            PublicGroupPojo current = _data.get(position);
            holder.grpName.setText(current.public_name);
            holder.grpTarget.setText(current.public_target);
            holder.grpMyCount.setText(current.Count);

            // Only the exact text "1" counts as completed; anything else hides the mark.
            if (current.Completed.equals("1")) {
                holder.isCompleted.setVisibility(View.VISIBLE);
            } else {
                holder.isCompleted.setVisibility(View.GONE);
            }

            // Marks the row active when the stored group id equals its category, the key setGroup
            // stores for public groups below. The Group flag is not checked here. INVISIBLE rather
            // than GONE keeps the icon's space so row contents stay aligned.
            if (PSharedPreference.getString(MyGroups.this, GroupConst.GroupID, "").equals(current.public_cata)) {
                holder.active.setVisibility(View.VISIBLE);
            } else {
                holder.active.setVisibility(View.INVISIBLE);
            }

            // Matches exact, case-sensitive names. A category outside these eight sets no image,
            // so the view keeps what it showed before: either its layout image or a recycled row's
            // icon.
            if (current.public_cata.equals("Mantra Chanting")) {
                holder.grpCata.setImageResource(R.drawable.mantra_chanting);
            } else if (current.public_cata.equals("Affirmation")) {
                holder.grpCata.setImageResource(R.drawable.affirmation);
            } else if (current.public_cata.equals("Visulisation")) {
                holder.grpCata.setImageResource(R.drawable.visu);
            } else if (current.public_cata.equals("Switch Word Chanting")) {
                holder.grpCata.setImageResource(R.drawable.word);
            } else if (current.public_cata.equals("Breathing Excercise")) {
                holder.grpCata.setImageResource(R.drawable.breathing);
            } else if (current.public_cata.equals("Goal")) {
                holder.grpCata.setImageResource(R.drawable.goal);
            } else if (current.public_cata.equals("Positive Self Talk")) {
                holder.grpCata.setImageResource(R.drawable.self);
            } else if (current.public_cata.equals("Gratitude")) {
                holder.grpCata.setImageResource(R.drawable.gratitude);
            }

            // JOIN "1" means the user is already a member, so the row itself becomes the tap
            // target.
            if (current.public_join.equals("1")) {
                holder.join.setVisibility(View.GONE);
                holder.relativeLayout_g.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Inflate the custom layout
                        LayoutInflater inflater = LayoutInflater.from(MyGroups.this);
                        View customLayout = inflater.inflate(R.layout.group_info_tap, null);

                        // Create the AlertDialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyGroups.this);
                        builder.setView(customLayout);
                        AlertDialog dialog = builder.create();
                        if (dialog.getWindow() != null) {
                            // A transparent window background leaves only the custom layout's own
                            // background visible instead of the default dialog frame.
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        }
                        TextView infoButton = customLayout.findViewById(R.id.infoButton);
                        Button startChantingButton = customLayout.findViewById(R.id.startChantingButton);


                        TextView groupName = customLayout.findViewById(R.id.groupName);
                        TextView groupTarget = customLayout.findViewById(R.id.groupTarget);
                        TextView groupCount = customLayout.findViewById(R.id.groupCount);
                        TextView groupCategory = customLayout.findViewById(R.id.groupCategory);

                        // Set data to the views
                        groupName.setText(current.public_name);
                        groupTarget.setText(current.public_target);
                        groupCount.setText(current.Count);
                        groupCategory.setText(current.public_cata);

                        // The dialog offers stop instead of start only when a group chant is
                        // flagged active and its stored id is this row's category.
                        if (PSharedPreference.getBoolean(MyGroups.this, GroupConst.Group, false) && PSharedPreference.getString(MyGroups.this, GroupConst.GroupID, "").equals(current.public_cata)) {
                            startChantingButton.setText("Stop Group Chanting");
                        }

                        infoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view2) {
                                // GID and CATA both take the category. These static fields are how
                                // PublicGroupInfo receives the group, so they must be set before
                                // the screen opens.
                                PublicGroupInfo.GID = current.public_cata;
                                PublicGroupInfo.CATA = current.public_cata;
                                PublicGroupInfo.Gname = current.public_name;
                                PublicGroupInfo.Gtarget = current.public_target;
                                PublicGroupInfo.GodImage = current.public_godimg;
                                PublicGroupInfo.COUNTERTHEME = current.public_theme;
                                PublicGroupInfo.Wall = current.public_wall;
                                PublicGroupInfo.TempleFrame = current.public_templeframe;
                                PublicGroupInfo.GodMantra = current.public_mantra;
                                PublicGroupInfo.CreateTime = current.public_creationtime;

                                PIntent.goNewScreen(MyGroups.this, PublicGroupInfo.class);
                                // The dialog is dismissed after the new screen is requested.
                                dialog.dismiss();
                            }
                        });

                        startChantingButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view2) {
                                // A completed group can neither start nor stop; the toast is the
                                // only effect.
                                if (current.Completed.equals("1")) {
                                    PToast.showT(MyGroups.this, "You have already Completed this Group");
                                } else {
                                    // The button label carries the mode chosen when the dialog was
                                    // built, so changing that label text would change which branch
                                    // runs here.
                                    if (startChantingButton.getText().toString().startsWith("Stop")) {
                                        // Stopping clears the stored group and reloads, so the
                                        // rows rebind and the active marker disappears.
                                        GroupConst.resetGroup(MyGroups.this);
                                        LoadGroupbyMobile(MyGroups.this);
                                        dialog.dismiss();
                                    } else {
                                        // Public groups are stored with the category as both id
                                        // and category and a final argument of true; own groups
                                        // pass false.
                                        GroupConst.setGroup(MyGroups.this, current.public_cata, current.public_cata, true);
                                        // Menu is set before the screen switch, from the same
                                        // category just stored.
                                        MainActivity.Menu = GroupConst.getMenufromCata(current.public_cata);
                                        PIntent.goNewScreenwithFinishedThis(MyGroups.this, MainActivity.class);
                                        dialog.dismiss();
                                    }
                                }

                            }
                        });
                        dialog.show();
                    }
                });

            } else {
                // A recycled holder may have shown a joined group: show join again and drop its
                // row listener.
                holder.join.setVisibility(View.VISIBLE);
                holder.relativeLayout_g.setOnClickListener(null);
                // The join button sends the join request; the reload after its reply rebinds this
                // row.
                holder.join.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        joinMe();
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return _data.size();
        }
    }

    /**
     * Binds the user's own groups. Each row shows the user's role, approve and delete controls
     * while pending, and opens the chant dialog once its status is "Approve".
     */
    public class MyGroupAdapter extends RecyclerView.Adapter<MyGroupAdapter.ViewHolder> {

        /**
         * The same object as grouplist, refilled in place by the reload.
         */
        private final ArrayList<MyGroupPojo> _data;

        public MyGroupAdapter(ArrayList<MyGroupPojo> _data) {
            this._data = _data;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView grpName;
            public TextView grpTarget;
            public TextView grpMyCount;
            public TextView approve;
            public TextView delete;
            public TextView grpPosition;
            public TextView invites;
            ImageView grpCata;
            ImageView active;
            ImageView isCompleted;
            RelativeLayout relativeLayout_g;
            LinearLayout pendingLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                pendingLayout = itemView.findViewById(R.id.pendingLayout);
                grpCata = itemView.findViewById(R.id.grp_cata);
                active = itemView.findViewById(R.id.active);
                isCompleted = itemView.findViewById(R.id.isCompleted);
                grpName = itemView.findViewById(R.id.grp_name);
                grpTarget = itemView.findViewById(R.id.grp_target);
                grpMyCount = itemView.findViewById(R.id.grp_my_count);
                grpPosition = itemView.findViewById(R.id.grp_position);
                relativeLayout_g = itemView.findViewById(R.id.relativeLayout_g);
                approve = itemView.findViewById(R.id.approve_me);
                delete = itemView.findViewById(R.id.delete_me);
                invites = itemView.findViewById(R.id.invites);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // As in the public adapter, a null parent drops the root's layout params, so they are
            // set explicitly.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mygroup_list_item, null, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(view);
        }

        @SuppressLint("RecyclerView")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            MyGroupPojo current = _data.get(position);
            holder.grpName.setText(current.GroupName);
            holder.grpTarget.setText(current.GroupTarget);
            holder.grpMyCount.setText(current.MantraCount);
            holder.grpPosition.setText(current.Position);
            // Admins see no invite line and an accent-coloured role. Others see who invited them:
            // for AdminNm "A" and AdminMo "123" the text reads "Invites by A(123)".
            if (current.Position.equals("Admin")) {
                holder.invites.setVisibility(View.GONE);
                holder.grpPosition.setTextColor(ContextCompat.getColor(MyGroups.this, R.color.colorAccent));
            } else {
                holder.invites.setVisibility(View.VISIBLE);
                holder.invites.setText("Invites by " + current.AdminName + "(" + current.AdminMo + ")");
                holder.grpPosition.setTextColor(ContextCompat.getColor(MyGroups.this, R.color.black_light));
            }

            // Only the exact status "Approve" hides the pending section; any other status shows
            // it.
            if (current.Status.equals("Approve")) {
                holder.pendingLayout.setVisibility(View.GONE);
            } else {
                holder.pendingLayout.setVisibility(View.VISIBLE);
            }

            if (current.Completed.equals("1")) {
                holder.isCompleted.setVisibility(View.VISIBLE);
            } else {
                holder.isCompleted.setVisibility(View.GONE);
            }

            // Sends ApproveGroup for this row's ID; a reply starting with "Updated" reloads the
            // lists so the row shows its new status.
            holder.approve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //update data to the server for Approve me
                    PLog.print("Group Id = " + current.ID + " ");
                    updateGroupStatus(MyGroups.this, GroupConst.ApproveGroup, current.ID);
                }
            });

            // Sends DeleteGroup for this row's ID through the same update request and reload.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // update data to server for admin delete me
                    PLog.print("Group Id = " + current.ID + " ");
                    updateGroupStatus(MyGroups.this, GroupConst.DeleteGroup, current.ID);
                }
            });

            // Active only when the Group flag is set and the stored group id equals this row's ID.
            if (PSharedPreference.getBoolean(MyGroups.this, GroupConst.Group, false)) {
                if (PSharedPreference.getString(MyGroups.this, GroupConst.GroupID, "").equals(current.ID)) {
                    holder.active.setVisibility(View.VISIBLE);
                } else {
                    holder.active.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.active.setVisibility(View.INVISIBLE);
            }

            holder.relativeLayout_g.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Rows whose status is not "Approve" ignore taps; they are handled through the
                    // approve and delete buttons instead.
                    if (current.Status.equals("Approve")) {
                        // Inflate the custom layout
                        LayoutInflater inflater = LayoutInflater.from(MyGroups.this);
                        View customLayout = inflater.inflate(R.layout.group_info_tap, null);

                        // Create the AlertDialog
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyGroups.this);
                        builder.setView(customLayout);
                        AlertDialog dialog = builder.create();
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        }
                        TextView infoButton = customLayout.findViewById(R.id.infoButton);
                        Button startChantingButton = customLayout.findViewById(R.id.startChantingButton);


                        TextView groupName = customLayout.findViewById(R.id.groupName);
                        TextView groupTarget = customLayout.findViewById(R.id.groupTarget);
                        TextView groupCount = customLayout.findViewById(R.id.groupCount);
                        TextView groupCategory = customLayout.findViewById(R.id.groupCategory);

                        // Set data to the views
                        groupName.setText(current.GroupName);
                        groupTarget.setText(current.GroupTarget);
                        groupCount.setText(current.MantraCount);
                        groupCategory.setText(current.Catagory);

                        // Offers stop instead of start when the flagged active group is this row's
                        // ID.
                        if (PSharedPreference.getBoolean(MyGroups.this, GroupConst.Group, false) && PSharedPreference.getString(MyGroups.this, GroupConst.GroupID, "").equals(current.ID)) {
                            startChantingButton.setText("Stop Group Chanting");
                        }


                        infoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view2) {
                                // GroupInfo receives the group through these static fields, so
                                // they must be set before the screen opens.
                                GroupInfo.GID = current.ID;
                                GroupInfo.CATA = current.Catagory;
                                GroupInfo.CounterTHEME = current.THEME;
                                GroupInfo.Wall = current.Wall;
                                GroupInfo.TempleFrame = current.TempleFrame;
                                GroupInfo.GodMantra = current.GodMantra;
                                PIntent.goNewScreen(MyGroups.this, GroupInfo.class);
                                dialog.dismiss();
                            }
                        });

                        startChantingButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view2) {
                                if (current.Completed.equals("1")) {
                                    PToast.showT(MyGroups.this, "You have already Completed this Group");
                                } else {
                                    // As in the public dialog, the label text decides between
                                    // stopping and starting.
                                    if (startChantingButton.getText().toString().startsWith("Stop")) {
                                        GroupConst.resetGroup(MyGroups.this);
                                        LoadGroupbyMobile(MyGroups.this);
                                        dialog.dismiss();
                                    } else {
                                        // Own groups are stored with their server id and category
                                        // and a final argument of false.
                                        GroupConst.setGroup(MyGroups.this, current.ID, current.Catagory, false);
                                        MainActivity.Menu = GroupConst.getMenufromCata(current.Catagory);
                                        PIntent.goNewScreenwithFinishedThis(MyGroups.this, MainActivity.class);
                                        dialog.dismiss();
                                    }
                                }

                            }
                        });
                        dialog.show();
                    }
                }
            });

            // Same eight category names and icons as the public list; an unmatched name leaves the
            // previous image in place.
            if (current.Catagory.equals("Mantra Chanting")) {
                holder.grpCata.setImageResource(R.drawable.mantra_chanting);
            } else if (current.Catagory.equals("Affirmation")) {
                holder.grpCata.setImageResource(R.drawable.affirmation);
            } else if (current.Catagory.equals("Visulisation")) {
                holder.grpCata.setImageResource(R.drawable.visu);
            } else if (current.Catagory.equals("Switch Word Chanting")) {
                holder.grpCata.setImageResource(R.drawable.word);
            } else if (current.Catagory.equals("Breathing Excercise")) {
                holder.grpCata.setImageResource(R.drawable.breathing);
            } else if (current.Catagory.equals("Goal")) {
                holder.grpCata.setImageResource(R.drawable.goal);
            } else if (current.Catagory.equals("Positive Self Talk")) {
                holder.grpCata.setImageResource(R.drawable.self);
            } else if (current.Catagory.equals("Gratitude")) {
                holder.grpCata.setImageResource(R.drawable.gratitude);
            }
        }

        @Override
        public int getItemCount() {
            // Reads the shared list's current size, so it follows every clear and refill made by
            // the reload.
            return _data.size();
        }
    }

}
