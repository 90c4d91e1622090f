/*
 * Main menu that routes the user to each practice screen and shows the stored plan. onCreate seeds
 * default item names on the first run and starts the token, version and world-total requests. It
 * then wires each tile to write shared static selectors on MainActivity or GodImage before opening
 * the next screen. When a group flag is stored, it clicks the tile matching the stored group
 * category, forwarding straight into that practice. onResume, which runs after onCreate, reads the
 * PLAN preference to pick a badge or the trial banner, and on newer Android versions asks for
 * notification permission.
 */
package com.ar.jallaro;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ar.jallaro.graphics.GodImage;
import com.ar.jallaro.groups.GroupConst;
import com.ar.jallaro.groups.MyGroups;
import com.ar.jallaro.push.TokenClass;

import sweetedge.extra.PLog;
import sweetedge.preference.PSharedPreference;
import sweetedge.screen.PIntent;
import sweetedge.statusbar.PStatusBar;

public class MenuPage extends AppCompatActivity {

    LinearLayout Layout_pooja,Layout_groups,Layout_chalisha,Layout_mantrachanting,Layout_Aff,Layout_visu,Layout_word,Layout_breath,Layout_goal,Layout_self,Layout_gratitude,trial;
    ImageView PlanImg;
    TextView Days;
    /**
     * Public and static, so it is reachable without an instance. It is set in onCreate before
     * UserWebService.getWorldTotal is called.
     */
    public static TextView Totalworldcount;

    @Override
    protected void onResume() {
        super.onResume();

        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            checkNotificationPermission();
        }
        PLog.print("Plan = "+PSharedPreference.getString(this,"PLAN",""));
        // The badge is made visible first and is hidden again only in the fallback branch.
        PlanImg.setVisibility(View.VISIBLE);
        // The stored value is upper-cased before comparing, so a plan stored in any letter case
        // matches its PaymentPlan constant. A value that matches none of the three, including the
        // empty default, shows the trial banner instead.
        if (PSharedPreference.getString(this,"PLAN","").toUpperCase().equals(PaymentPlan.Diamond)) {
            PlanImg.setImageResource(R.drawable.diamond);
            trial.setVisibility(View.GONE);
        }else if (PSharedPreference.getString(this,"PLAN","").toUpperCase().equals(PaymentPlan.Silver)) {
            PlanImg.setImageResource(R.drawable.silver);
            trial.setVisibility(View.GONE);
        }else if (PSharedPreference.getString(this,"PLAN","").toUpperCase().equals(PaymentPlan.Golden)) {
            PlanImg.setImageResource(R.drawable.gold);
            trial.setVisibility(View.GONE);
        }else {
            PlanImg.setVisibility(View.GONE);
            trial.setVisibility(View.VISIBLE);
            // In the trial case the days label shows the raw PLAN text. An empty preference leaves
            // it blank.
            Days.setText(PSharedPreference.getString(this, "PLAN", ""));
        }

    }


    /**
     * Request code that ties the permission callback below to this request.
     */
    private static final int REQUEST_NOTIFICATION_PERMISSION = 1001;
    /**
     * Lives only as long as this activity instance, so a recreated screen asks again.
     */
    boolean notificationAsked;

    private void checkNotificationPermission() {
        // Asked once per screen, so coming back from the settings page without enabling it does
        // not ask and send the user there again.
        if (!notificationAsked && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            notificationAsked = true;
            // Request the notification permission
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, REQUEST_NOTIFICATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_NOTIFICATION_PERMISSION) {
            // grantResults can be empty when the request is interrupted, and that case is handled
            // as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, nothing more to do
            } else {
                // Permission denied, point the user to the app's notification settings
                Toast.makeText(this, "Permission denied. Please enable it from settings.", Toast.LENGTH_LONG).show();
                openAppNotificationSettings();
            }
        }
    }

    /**
     * EXTRA_APP_PACKAGE set to this app's own package opens its notification page rather than the
     * general settings list.
     */
    private void openAppNotificationSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, getPackageName());
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_page);
        // Cleared on every creation of the menu.
        MainActivity.isPlay=false;




        // FIRST_RUN defaults to true, so a missing key means a first run. The flag is set to false
        // before the defaults are written. The nine Item keys are seeded only that once, so later
        // changes to them are not overwritten.
        if (PSharedPreference.getBoolean(this,"FIRST_RUN",true))
        {
            PLog.print("*********************Setting ******************************");
            PSharedPreference.setBoolean(this,"FIRST_RUN",false);
            PSharedPreference.setString(this,"Item1","Bell");
            PSharedPreference.setString(this,"Item2","Shankh");
            PSharedPreference.setString(this,"Item3","Diya");
            PSharedPreference.setString(this,"Item4","Abil");
            PSharedPreference.setString(this,"Item5","Flower");
            PSharedPreference.setString(this,"Item6","Prasad");
            PSharedPreference.setString(this,"Item7","Aarti");
            PSharedPreference.setString(this,"Item8","Prathna");
            PSharedPreference.setString(this,"Item9","Kirtan");
        }

        TokenClass.generateandstoreinserverandRedirect(this);
        PVersion.checkVersion(this);
        PStatusBar.changeColor(getWindow(),ContextCompat.getColor(this,R.color.orange));
        // Assigned before the getWorldTotal call on the next line.
        Totalworldcount=findViewById(R.id.totalworldcount);
        UserWebService.getWorldTotal(this);


        Layout_pooja=findViewById(R.id.layout_pooja);
        Layout_groups=findViewById(R.id.layout_group);
        Layout_chalisha=findViewById(R.id.layout_chalisha);
        Layout_mantrachanting=findViewById(R.id.layout_mantrachanting);
        Layout_Aff=findViewById(R.id.layout_affirmation);
        Layout_visu=findViewById(R.id.layout_visulisation);
        Layout_word=findViewById(R.id.layout_switchwordchanting);
        Layout_breath=findViewById(R.id.layout_breathing);
        Layout_goal=findViewById(R.id.layout_goal);
        Layout_self=findViewById(R.id.layout_positive_self_talk);
        Layout_gratitude=findViewById(R.id.layout_gratitude_journal);
        PlanImg=findViewById(R.id.planImage);
        trial=findViewById(R.id.trial);
        Days=findViewById(R.id.days);

        // AutoPlay is reset to false every time the menu is created.
        PSharedPreference.setBoolean(this,"AutoPlay",false);

        PlanImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                PIntent.goNewScreen(MenuPage.this, MakePayment.class);
            }
        });

        // Each tile writes its static selectors before opening its screen, so the choice is in
        // place when the new screen starts. Groups uses Menu 0.
        Layout_groups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.Menu=0;
                MainActivity.isRoutine=false;
                PIntent.goNewScreen(MenuPage.this,MyGroups.class );
            }
        });

        // Pooja sets Menu 1, as mantra chanting does, but opens GodImage with isTemple true. It
        // leaves MainActivity.isRoutine as it was and clears GodImage.Routine and isGroup instead.
        Layout_pooja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                MainActivity.Menu=1;
                GodImage.isTemple=true;
                GodImage.Routine=false;
                GodImage.isGroup=false;
                PIntent.goNewScreen(MenuPage.this, GodImage.class);
            }
        });
        Layout_chalisha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Menu code 99 for this tile lies outside the 0 to 8 range the other tiles use.
                MainActivity.Menu=99;
               MainActivity.isRoutine=false;
                PIntent.goNewScreen(MenuPage.this,MainActivity.class);
            }
        });
        Layout_mantrachanting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {

                // Same Menu code as pooja. isTemple false and the MainActivity target are what set
                // this tile apart.
                MainActivity.Menu=1;

                MainActivity.isRoutine=false;
                GodImage.isTemple=false;
                PIntent.goNewScreen(MenuPage.this,MainActivity.class);
            }
        });

        Layout_Aff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The remaining tiles use Menu codes 2 to 8 in order, and all of them open
                // MainActivity.
                MainActivity.Menu=2;
                MainActivity.isRoutine=false;
                PIntent.goNewScreen(MenuPage.this,MainActivity.class);
            }
        });
        Layout_visu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                MainActivity.Menu=3;
                MainActivity.isRoutine=false;

                PIntent.goNewScreen(MenuPage.this,MainActivity.class);
            }
        });
        Layout_word.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                MainActivity.Menu=4;
                MainActivity.isRoutine=false;
                PIntent.goNewScreen(MenuPage.this,MainActivity.class);
            }
        });
        Layout_breath.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                MainActivity.Menu=5;
                MainActivity.isRoutine=false;
                PIntent.goNewScreen(MenuPage.this,MainActivity.class);
            }
        });

        Layout_goal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                MainActivity.Menu=6;
                MainActivity.isRoutine=false;
                PIntent.goNewScreen(MenuPage.this,MainActivity.class);
            }
        });
        Layout_self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                MainActivity.Menu=7;
                MainActivity.isRoutine=false;
                PIntent.goNewScreen(MenuPage.this,MainActivity.class);
            }
        });
        Layout_gratitude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                MainActivity.Menu=8;
                MainActivity.isRoutine=false;
                PIntent.goNewScreen(MenuPage.this,MainActivity.class);
            }
        });




// With a stored group flag the menu forwards itself. The stored category text is checked against
// fixed substrings in this order, and the first match wins, so a text containing both Mantra
// Chanting and Goal opens mantra chanting. Matching is case-sensitive and uses the spellings
// written here. Pooja, groups and chalisha are never chosen by this path, and text with no match
// leaves the user on the menu.
if (PSharedPreference.getBoolean(MenuPage.this, GroupConst.Group,false))
{
    String menuText=PSharedPreference.getString(MenuPage.this,GroupConst.GROUPCata,"");
    PLog.print("Menu Text = "+menuText);
    if (menuText.contains("Mantra Chanting"))
    {
        // performClick runs the tile's listener at once, setting its selectors and opening its
        // screen from inside onCreate.
        Layout_mantrachanting.performClick();

    }
    else if (menuText.contains("Affirmation"))
    {
        Layout_Aff.performClick();
    }
    else if (menuText.contains("Visulisation"))
    {
        Layout_visu.performClick();
    }
    else if (menuText.contains("Switch Word Chanting"))
    {
        Layout_word.performClick();
    }
    else if (menuText.contains("Breathing Excercise"))
    {
        Layout_breath.performClick();
    }
    else if (menuText.contains("Goal"))
    {
        // Example: a category of Weekly Goal Review fails the five earlier checks and opens the
        // goal tile through this branch.
        Layout_goal.performClick();
    }
    else if (menuText.contains("Positive Self Talk"))
    {
        Layout_self.performClick();
    }
    else if (menuText.contains("Gratitude"))
    {
        Layout_gratitude.performClick();
    }

}



    }
}
