/*
 * Shows the public group's header and member ranking, and lets the user start chanting in it. The
 * public static fields must hold the group's values before the screen opens. onCreate binds views
 * into static fields and calls LoadMemberListRecyclerView, whose Volley callback fills memberlist,
 * sums the counts into AllTotal, calls updateProgress against Gtarget and sorts the rows by rank.
 * onResume redraws the header from the static fields each time the screen returns. The start
 * button stores the group through GroupConst.setGroup, sets MainActivity's menu from the category
 * and replaces this screen with MainActivity.
 */
package com.ar.jallaro.groups;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ar.jallaro.graphics.Const;
import com.ar.jallaro.Authentication;
import com.ar.jallaro.MainActivity;
import com.ar.jallaro.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sweetedge.extra.PLog;
import sweetedge.popup.PToast;
import sweetedge.screen.PIntent;
import sweetedge.screen.PScreen;

public class PublicGroupInfo extends AppCompatActivity {
    public static String GID,Gtarget,CATA,Wall,TempleFrame,GodImage,GodMantra,Gname,COUNTERTHEME,CreateTime;
    /**
     * Views are static so the static loader and updateProgress can reach them from the network
     * callback; they point at the views of the most recently created instance.
     */
    static ImageView img_God,cataImg;
    static TextView GroupName,Create,Target,tvPerformed,tvRemaining
            ,tvTotal,totalMember;
    TextView startGroupChanting;
    static ProgressBar progressBar;
    static RecyclerView member_list;
    /**
     * Shared with the adapter, and cleared and refilled on each non-empty members reply.
     */
    static ArrayList<PublicMemberPojo> memberlist=new ArrayList<PublicMemberPojo>();
    static GroupMemberAdapter memberAdapter;
    /**
     * Sum of the Count values from the last reply, passed to updateProgress as the performed
     * amount.
     */
    static  long AllTotal;
    /**
     * Read by the start button; every non-empty members reply sets it true.
     */
    public static boolean isAllowStartGroupChanting=true;


    @Override
    protected void onResume() {
        super.onResume();
        // Every static field read here must be non-null, because setThisImage calls contains on
        // CATA.
        Create.setText(CreateTime);
        GroupName.setText(Gname);

        setThisImage(CATA,cataImg);
        Target.setText(Gtarget);
        Picasso.get().load(GodImage).into(img_God);


    }


    /**
     * Picks the category icon from the first matching substring in the listed order; text
     * containing none of the words leaves the image unchanged.
     */
    public static void setThisImage(String CATA,ImageView img)
    {

        if(CATA.contains("Mantra Chanting"))
        {
            img.setImageResource(R.drawable.mantra_chanting);
        }
        else if(CATA.contains("Affirmation"))
        {
            img.setImageResource(R.drawable.affirmation);
        }
        else if(CATA.contains("Visulisation"))
        {
            img.setImageResource(R.drawable.visu);
        }
        else if(CATA.contains("Switch Word Chanting"))
        {
            img.setImageResource(R.drawable.word);
        }
        else if(CATA.contains("Breathing Excercise"))
        {
            img.setImageResource(R.drawable.breathing);
        }
        else if(CATA.contains("Goal"))
        {
            img.setImageResource(R.drawable.goal);
        }
        else if(CATA.contains("Positive Self Talk"))
        {
            img.setImageResource(R.drawable.self);
        }
        else if(CATA.contains("Gratitude"))
        {
            img.setImageResource(R.drawable.gratitude);
        }


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.public_group_info);
        progressBar   = findViewById(R.id.progressBar);
        tvPerformed = findViewById(R.id.tvPerformed);
        tvRemaining = findViewById(R.id.tvRemaining);
        tvTotal = findViewById(R.id.tvTotal);
        member_list=findViewById(R.id.memberList);

        img_God=findViewById(R.id.img_god);
        GroupName=findViewById(R.id.GroupName);
        cataImg=findViewById(R.id.cataImg);
        Create=findViewById(R.id.gtcreated);
        Target=findViewById(R.id.gttarget);
        totalMember=findViewById(R.id.totalMember);
        startGroupChanting=findViewById(R.id.gt_start);
        // Makes the header image two thirds of the screen width tall, so a width of 1080 gives
        // 720.
        int width = (PScreen.getWidth(this));
        int imgheight= (int) (width/1.5);
        img_God.getLayoutParams().height=imgheight;
        img_God.requestLayout();
        setThisImage(CATA,cataImg);
        LoadMemberListRecyclerView(PublicGroupInfo.this);
        startGroupChanting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isAllowStartGroupChanting) {
                    // Stores this group as current and public, then maps the category to a menu
                    // number, so a category containing only "Goal" gives 6.
                    GroupConst.setGroup(PublicGroupInfo.this, PublicGroupInfo.GID, PublicGroupInfo.CATA, true);
                    MainActivity.Menu = GroupConst.getMenufromCata(CATA);
                    PIntent.goNewScreenwithFinishedThis(PublicGroupInfo.this, MainActivity.class);
                }else
                {
                    PToast.showT(PublicGroupInfo.this,"You have already Completed this Group");
                }
            }
        });

    }





    /**
     * Uses the same icon mapping as setThisImage, but also stores text as CATA and shows it in tv.
     */
    public static void setThisCatagory(String text,TextView tv,ImageView imageView)
    {
        CATA=text;
        tv.setText(text);
        if(text.contains("Mantra Chanting"))
        {
            imageView.setImageResource(R.drawable.mantra_chanting);
        }
        else if(text.contains("Affirmation"))
        {
            imageView.setImageResource(R.drawable.affirmation);
        }
        else if(text.contains("Visulisation"))
        {
            imageView.setImageResource(R.drawable.visu);
        }
        else if(text.contains("Switch Word Chanting"))
        {
            imageView.setImageResource(R.drawable.word);
        }
        else if(text.contains("Breathing Excercise"))
        {
            imageView.setImageResource(R.drawable.breathing);
        }
        else if(text.contains("Goal"))
        {
            imageView.setImageResource(R.drawable.goal);
        }
        else if(text.contains("Positive Self Talk"))
        {
            imageView.setImageResource(R.drawable.self);
        }
        else if(text.contains("Gratitude"))
        {
            imageView.setImageResource(R.drawable.gratitude);
        }
    }


    /**
     * Fetches the public members for the signed-in mobile and rebuilds the list. Only a non-empty
     * trimmed reply is used, and it must be a JSON object holding a "publicMember" array.
     */
    public static   void LoadMemberListRecyclerView(Context c) {
        RequestQueue queue = Const.queue(c);

        StringRequest request = new StringRequest(Request.Method.POST, GroupConst.getPublicMembers, new Response.Listener<String>() {
            @Override
            public void onResponse(String response1) {
                response1=response1.trim();
                if(response1.length()!=0)
                {
                    isAllowStartGroupChanting=true;
                    memberlist.clear();

                    PLog.print("PublicMemberResponse = "+response1);

                    try {
                        JSONObject object = new JSONObject(response1);
                        JSONArray array = object.getJSONArray("publicMember");
                        totalMember.setText(array.length()+" Public Members");
                        // Reset before summing so that a reload does not add to the previous
                        // total.
                        AllTotal=0;
                        for(int i=0;i<array.length();i++)
                        {

                            String _mobile=array.getJSONObject(i).getString("Mobile");
                            String _count=array.getJSONObject(i).getString("Count");
                            String _join=array.getJSONObject(i).getString("Join");
                            String _lastseen=array.getJSONObject(i).getString("LastSeen");
                            // Rank and Count are parsed as numbers. A non-numeric value throws
                            // NumberFormatException, which the JSONException catch below does not
                            // handle.
                            int _rank=Integer.parseInt(array.getJSONObject(i).getString("Rank"));
                            String _name=array.getJSONObject(i).getString("Name");
                            PLog.print("Name= "+_name);
                            AllTotal+=Long.parseLong(_count);

                            // Moves a bracketed suffix onto its own line, so "a[b]" becomes "a"
                            // and "b" on two lines.
                            if(_lastseen.contains("["))
                            {
                                _lastseen=_lastseen.replace("[","\n");
                                _lastseen=_lastseen.replace("]","");
                            }



                            PublicMemberPojo pojo=new PublicMemberPojo(_name,_mobile,_lastseen,_count,_join,_rank);
                            memberlist.add(pojo);
                        }
                        // Runs only when every row parsed, and needs Gtarget to be numeric text.
                        // After a JSON error the bars keep their old values.
                        updateProgress(AllTotal,Long.parseLong(Gtarget));


                    } catch (JSONException e) {
                        // Malformed JSON is logged; the rows read so far are shown.
                        e.printStackTrace();
                    }
                    // Sorts ascending by Rank, so rank 1 comes first and entries with rank 999999,
                    // whose rank the adapter hides, fall after all lower ranks.
                    Collections.sort(memberlist, new Comparator<PublicMemberPojo>() {
                        @Override
                        public int compare(PublicMemberPojo publicMemberPojo, PublicMemberPojo t1) {
                            return Integer.compare(publicMemberPojo.Rank,t1.Rank);
                        }
                    });


                    // A new layout manager and adapter are created on every reply, so each load
                    // replaces the whole list.
                    member_list.setHasFixedSize(false);
                    GridLayoutManager mLayoutManager = new GridLayoutManager(c, 1);
                    DividerItemDecoration decoration=new DividerItemDecoration(member_list.getContext(), mLayoutManager.getOrientation());
                    member_list.setLayoutManager(mLayoutManager);

                    memberAdapter=new GroupMemberAdapter(memberlist,c);

                    member_list.setAdapter(memberAdapter);
                    member_list.addItemDecoration(decoration);
                    PLog.print("MemberList = "+memberlist.size());

                }



            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                PLog.print("Response Error" + error);
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("WHAT", "GET");
                map.put("Mobile", Authentication.getMo(c));
                return map;
            }
        };
        queue.add(request);



    }

    /**
     * Shows the integer percent of target, so 250 performed of 1000 gives 25. The remaining text
     * is clamped at 0 once performed passes target, and ProgressBar caps anything above its max of
     * 100. A target of 0 throws ArithmeticException.
     */
    private static void updateProgress(long performed,long target)
    {
        long remaining = target - performed;
        progressBar.setMax(100);
        progressBar.setProgress((int) ((100*performed) / target));
        tvPerformed.setText("Performed\n" + performed);
        if (remaining < 0) {
            tvRemaining.setText("Remaining\n" + 0);
        } else {
            tvRemaining.setText("Remaining\n" + remaining);
        }
        tvTotal.setText("Total\n" + target);
    }
    /**
     * Binds PublicMemberPojo rows to public_member_item views and makes the signed-in user's name
     * blink.
     */
    public static class GroupMemberAdapter extends RecyclerView.Adapter<GroupMemberAdapter.ViewHolder> {
        private final ArrayList<PublicMemberPojo> _data;
        Context c;
        Animation blink;

        public GroupMemberAdapter(ArrayList<PublicMemberPojo> _data,Context c) {

            this._data = _data;
            this.c=c;
            blink = AnimationUtils.loadAnimation(c, R.anim.blink);

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // create a new view
            View itemLayoutView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.public_member_item, null, false);
            itemLayoutView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(itemLayoutView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            PublicMemberPojo pojo = _data.get(position);
            // Shows the first letter of Name; an empty Name throws
            // StringIndexOutOfBoundsException.
            holder.TxtLogo.setText(pojo.Name.substring(0,1));
            holder.pub_memnm.setText(pojo.Name);
            holder.pub_memmo.setText(pojo.Mobile);
            holder.pub_memcount.setText(pojo.MantraCnt);
            holder.pub_memlastseen.setText(pojo.LastSeen);
            // A rank of exactly 999999 hides the rank view; any other value is shown as text.
            if(pojo.Rank==999999)
            {
                holder.pub_memrank.setVisibility(View.GONE);
            }
            else
            {
                holder.pub_memrank.setVisibility(View.VISIBLE);
                holder.pub_memrank.setText(""+pojo.Rank);
            }
            // Row views are reused, so a row that no longer shows the user must have its blink
            // cleared.
            if(pojo.Mobile.equals(Authentication.getMo(c)))
            {
                holder.pub_memnm.startAnimation(blink);
            }
            else
            {holder.pub_memnm.clearAnimation();}

        }



        @Override
        public int getItemCount() {
            return _data.size();
        }

        // inner class to hold a reference to each item of RecyclerView
        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView TxtLogo;
            public TextView pub_memnm;
            public TextView pub_memmo;
            public TextView pub_memcount;
            public TextView pub_memrank;
            public TextView pub_memlastseen;
            TextView completed;
            RelativeLayout member_list_item_layout;

            /**
             * Looks up each row view once so that binding does not search the layout again.
             */
            public ViewHolder(View itemLayoutView) {
                super(itemLayoutView);
                member_list_item_layout=itemLayoutView.findViewById(R.id.pub_member_list_item_layout);
                TxtLogo=itemLayoutView.findViewById(R.id.pub_mem_Logo);
                pub_memnm=itemLayoutView.findViewById(R.id.pub_mem_name);
                pub_memmo=itemLayoutView.findViewById(R.id.pub_mem_mobile);
                pub_memcount=itemLayoutView.findViewById(R.id.pub_mem_count);
                pub_memrank=itemLayoutView.findViewById(R.id.pub_member_rank);
                pub_memlastseen=itemLayoutView.findViewById(R.id.pub_member_last_seen);
            }

        }
    }
}
