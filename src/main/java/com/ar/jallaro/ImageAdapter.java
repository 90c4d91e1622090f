package com.ar.jallaro;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import sweetedge.popup.PToast;
import sweetedge.preference.PSharedPreference;

public class ImageAdapter extends PagerAdapter {

    Context context;
    LayoutInflater mLayoutInflater;

    /**
     * Its size sets getCount, so amountList needs at least as many entries or instantiateItem
     * throws for the extra positions.
     */
    ArrayList<String> planImage=new ArrayList<>();
    ArrayList<String> amountList;

    /**
     * Static, so one value is shared by every ImageAdapter and affects pages created after it is
     * set. The text is shown only when it is longer than one character.
     */
    public static String member = "";


    ImageAdapter(Context context, ArrayList<String> array, ArrayList<String> amount){
        this.context=context;
        this.planImage=array;
        this.amountList=amount;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return planImage.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the inflated page root to be a LinearLayout; any other root throws
        // ClassCastException here and in destroyItem.
        return view== (LinearLayout)object;

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View itemView = mLayoutInflater.inflate(R.layout.activity_make_payment, container, false);

        final ImageView imageView = (ImageView) itemView.findViewById(R.id.plan_img);

        String url = planImage.get(position).toString();

        Glide.with(context).load(Uri.parse(url)).into(imageView);

        TextView pay = itemView.findViewById(R.id.pay);
        TextView purchased = itemView.findViewById(R.id.purchased);

        // All three branches set the same text; for example, an amount of 99 gives "Pay 99/-".
        if (position == 0) {
            pay.setText("Pay "+amountList.get(position)+"/-");
        }
        else if (position == 1) {
            pay.setText("Pay "+amountList.get(position)+"/-");
        }
        else {
            pay.setText("Pay "+amountList.get(position)+"/-");
        }
        // PRIME defaults to true when unset. PLAN is upper-cased before comparing, so it matches
        // only an upper-case PaymentPlan constant. When PLAN names another position, the badge
        // keeps its layout visibility.
        if(PSharedPreference.getBoolean(context, "PRIME",true)) {
            if (PSharedPreference.getString(context, "PLAN", "").toUpperCase().equals(PaymentPlan.Silver)) {
                if (position == 0) {
                    purchased.setVisibility(View.VISIBLE);
                }
            }
            else if (PSharedPreference.getString(context, "PLAN", "").toUpperCase().equals(PaymentPlan.Golden)) {
                if (position == 1) {
                    purchased.setVisibility(View.VISIBLE);
                }
            }
            else if (PSharedPreference.getString(context, "PLAN", "").toUpperCase().equals(PaymentPlan.Diamond)) {
                if (position == 2) {
                    purchased.setVisibility(View.VISIBLE);
                }
            }
        }
        else{
            purchased.setVisibility(View.INVISIBLE);
        }

        if (member.length() > 1){
            purchased.setText("Subscribed to this plan by\n"+member);

        }
        pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 0) {
                    PToast.showT(context, "Please pay " + amountList.get(position));
                    String payee = "payee@example";
                    String rs = "JallaRo";



                    // Only the amount differs between the three branches. A position above 2 gets
                    // the pay text but no click action.
                    Uri uri = Uri.parse("upi://pay?pa=" + payee
                            + "&pn=" + rs
                            + "&am=" + amountList.get(position)
                            + "&aid=" + "YOUR_AID");
                    Intent upiPayIntent = new Intent();
                    upiPayIntent.setAction(Intent.ACTION_VIEW);
                    upiPayIntent.setData(uri);

                    Intent chooser = Intent.createChooser(upiPayIntent, "Pay with...");
                    context.startActivity(chooser);
                } else if (position == 1) {
                    PToast.showT(context, "Please pay " + amountList.get(position));
                    String payee = "payee@example";
                    String rs = "JallaRo";



                    Uri uri = Uri.parse("upi://pay?pa=" + payee
                            + "&pn=" + rs
                            + "&am=" + amountList.get(position)
                            + "&aid=" + "YOUR_AID");
                    Intent upiPayIntent = new Intent();
                    upiPayIntent.setAction(Intent.ACTION_VIEW);
                    upiPayIntent.setData(uri);

                    Intent chooser = Intent.createChooser(upiPayIntent, "Pay with...");
                    context.startActivity(chooser);


                } else if (position == 2) {
                    PToast.showT(context, "Please pay " + amountList.get(position));
                    String payee = "payee@example";
                    String rs = "JallaRo";


                    Uri uri = Uri.parse("upi://pay?pa=" + payee
                            + "&pn=" + rs
                            + "&am=" + amountList.get(position)
                            + "&aid=" + "YOUR_AID");
                    Intent upiPayIntent = new Intent();
                    upiPayIntent.setAction(Intent.ACTION_VIEW);
                    upiPayIntent.setData(uri);

                    Intent chooser = Intent.createChooser(upiPayIntent, "Pay with...");
                    context.startActivity(chooser);
                }
            }
        });

        // The same inflated view is added and returned, so isViewFromObject and destroyItem
        // receive it as their object.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
