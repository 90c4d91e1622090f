/*
 * Lets the user pick pooja items in order by tapping their images. Each tap moves the image from
 * the chooser layout into the selected layout, records its name in the next slot of AllItems and
 * disables it. When the screen stops, the nine slots are saved to shared preferences as Item1 to
 * Item9, and then TemplePooja.ReArrangePoojaItems is called. The OK button only finishes the
 * activity, which leads to that save.
 */
package com.ar.jallaro;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.flexbox.FlexboxLayout;

import sweetedge.extra.PLog;
import sweetedge.preference.PSharedPreference;

public class Pooja_Modification extends AppCompatActivity {
    ImageView mBell, mShankh, mDiya, mAbil, mFlower, mPrasad, mAarti, mPrathna, mKirtan, OkBtn;
    /**
     * Index of the next free slot in AllItems; it goes up by one for each selection.
     */
    int counter = 0;
    /**
     * One slot per item button; slots that are never chosen stay as empty strings.
     */
    String[] AllItems = new String[9];
    FlexboxLayout SelectedItem, ChooserLayout;
    /**
     * Keys are 1-based, so slot 0 is saved as Item1. Example: tapping Diya then Bell saves
     * Item1=Diya, Item2=Bell and Item3 to Item9 as empty strings. This runs on every stop, so the
     * values are written again each time.
     */
    @Override
    protected void onStop() {
        super.onStop();
        for(int i=1;i<=AllItems.length;i++){
            PLog.print("Setting "+i+" ="+ AllItems[i-1]);
            PSharedPreference.setString(this,"Item" + i, AllItems[i-1]);
        }
        TemplePooja.ReArrangePoojaItems(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pooja_modification);
        SelectedItem = findViewById ( R.id.selected );
        ChooserLayout = findViewById ( R.id.chooserLayout );



        // Fills every slot with an empty string, so unselected slots are saved as empty rather
        // than null.
        for(int i=0;i<AllItems.length;i++){
            AllItems[i]="";
        }

        mBell = findViewById ( R.id.mbellBtn );
        mShankh = findViewById ( R.id.mshankhbtn );
        mDiya = findViewById ( R.id.mdiyaBtn );
        mAbil = findViewById ( R.id.mabil_gulal_kanku );
        mFlower = findViewById ( R.id.mflowerbtn );
        mPrasad = findViewById ( R.id.mprasadbtn );
        mAarti = findViewById ( R.id.maartibtn );
        mPrathna = findViewById ( R.id.mprathna );
        mKirtan = findViewById ( R.id.mkirtan );
        OkBtn = findViewById ( R.id.ok );

        OkBtn.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                finish ();
            }
        } );

        mBell.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                ModifyThis (mBell,ChooserLayout,"Bell");
            }
        } );
        mShankh.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                ModifyThis (mShankh,ChooserLayout,"Shankh");
            }
        } );
        mDiya.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                ModifyThis (mDiya,ChooserLayout,"Diya");
            }
        } );
        mAbil.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                ModifyThis (mAbil,ChooserLayout,"Abil");
            }
        } );
        mFlower.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                ModifyThis (mFlower,ChooserLayout,"Flower");
            }
        } );
        mPrasad.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                ModifyThis (mPrasad,ChooserLayout,"Prasad");
            }
        } );
        mAarti.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                ModifyThis (mAarti,ChooserLayout,"Aarti");
            }
        } );
        mPrathna.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                ModifyThis (mPrathna,ChooserLayout,"Prathna");
            }
        } );
        mKirtan.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick(View view) {
                ModifyThis (mKirtan,ChooserLayout,"Kirtan");
            }
        } );

    }

    /**
     * Removes the image from its parent first because an Android view can have only one parent;
     * adding it to SelectedItem while still attached would throw. Disabling it blocks a second
     * tap, so each of the nine items is recorded at most once and counter stays within the nine
     * slots.
     */
    private void ModifyThis(ImageView imageView, FlexboxLayout parent,String itemName) {
        parent.removeView (imageView);
        SelectedItem.addView (imageView);
        AllItems[counter]=itemName;
        counter++;
        imageView.setEnabled(false);
    }
}
