/*
 * Supplies rows for a list of referred users from ReferralPojo entries. getView fills each row's
 * contact and total fields. It then shows either a plan icon, for users whose plan value is longer
 * than two characters, or the number of trial days left, computed from the trial length and
 * getCountOfDays. Tapping a mobile number opens showDialog, whose buttons launch the dialer, an
 * SMS screen, or a messaging app for that number.
 */
package referral;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ar.jallaro.PaymentPlan;
import com.ar.jallaro.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import sweetedge.extra.PLog;

public class ReferralAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes to the caller's list appear after notifyDataSetChanged.
     */
    private ArrayList<ReferralPojo> _data;
Context _c;
    public ReferralAdapter(ArrayList<ReferralPojo> results,Context c) {
    
        _data = results;
        _c=c;
    }

    @Override
    public int getCount() {
        return _data.size();
    }

    @Override
    public Object getItem(int position) {
        return _data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes when entries before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View rowView = view;
        // Reuses a recycled row when the list offers one and inflates a new layout only when it
        // does not.
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) _c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the root's layout parameters from the XML are not
            // applied.
            rowView = inflater.inflate(R.layout.referral_user_list, null);
        }
        // Views are looked up on every call because no holder is stored on the row.
        TextView Rmobile=(TextView) rowView.findViewById(R.id.mobile);
        TextView Rname=(TextView) rowView.findViewById(R.id.name);
        TextView Rcity=(TextView) rowView.findViewById(R.id.city);
        TextView Rdob=(TextView) rowView.findViewById(R.id.dob);
        TextView Rtotal=(TextView) rowView.findViewById(R.id.total);
        ImageView Rplan=(ImageView)rowView.findViewById(R.id.plan);
        LinearLayout planDays=(LinearLayout)rowView.findViewById(R.id.planDays);
        TextView Rdays=(TextView) rowView.findViewById(R.id.days);

        final ReferralPojo item = _data.get(position);
        Rmobile.setText("Mob: " + item.Rmobile);
        Rname.setText("Name: " + item.Rname);
        Rcity.setText("City: " + item.RCity);
        Rdob.setText("DOB: " + item.Rdob);
        Rtotal.setText("Total: " + item.Rtotal);
        Rmobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(_c,item.Rname,item.Rmobile);

            }
        });
        // Plan values longer than two characters count as a paid plan. They are upper-cased and
        // compared with the three PaymentPlan constants, and the days panel is hidden.
        if(item.Rplan.length()>2)
        {
            if(item.Rplan.toUpperCase().equals(PaymentPlan.Silver))
            {
                Rplan.setImageResource(R.drawable.silver);
            }
            else if(item.Rplan.toUpperCase().equals(PaymentPlan.Diamond))
            {
                Rplan.setImageResource(R.drawable.diamond);
            }
            else if(item.Rplan.toUpperCase().equals(PaymentPlan.Golden))
            {
                Rplan.setImageResource(R.drawable.gold);
            }
            planDays.setVisibility(View.GONE);

        }else {
            // Shorter plan values mean a trial, so the icon is cleared and the days panel is
            // shown.
            Rplan.setImageBitmap(null);
            planDays.setVisibility(View.VISIBLE);
            PLog.print("Init Date = "+item.RInit+" = ");
            // remaining trial days: 7 base days plus the extra trial days, minus days elapsed
            int val=7+Integer.parseInt(item.Trial)-Integer.parseInt(getCountOfDays(item.RInit));
            Rdays.setText(""+val);
        }



        return rowView;
    }

    /**
     * Builds a new contact dialog each time, using the tapped user's name and number.
     */
    private void showDialog(Context context, String name,String rmobile) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.referral_mobile_options, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        TextView rMobile=(TextView)dialogView.findViewById(R.id.rMobile);
        TextView rName=(TextView)dialogView.findViewById(R.id.rName);
        ImageView callButton=(ImageView)dialogView.findViewById(R.id.call);
        ImageView smsButton=(ImageView)dialogView.findViewById(R.id.sms);
        ImageView whatsappButton=(ImageView)dialogView.findViewById(R.id.whatsapp);
        rMobile.setText(rmobile);
        rName.setText(name);
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                Uri u = Uri.parse("tel:" + rmobile);
                Intent i = new Intent(Intent.ACTION_DIAL, u);
                context.startActivity(i);

            }
        });
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the messaging screen addressed to the number through an "sms" URI.
                final Intent i = new Intent(   Intent.ACTION_VIEW, Uri.fromParts("sms", rmobile, null));
                context.startActivity(i);

            }
        });
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends an smsto URI with ACTION_SENDTO, limited to the package set below and
                // shown through a chooser with an empty title.
                Uri u=Uri.parse("smsto:"+rmobile);
                Intent i = new Intent(   Intent.ACTION_SENDTO,u);
                i.setPackage("com.whatsapp");
                context.startActivity(Intent.createChooser(i,""));
            }
        });
        AlertDialog ad = builder.create();
        ad.show();

    }
    /**
     * Returns, as a string, the number of whole calendar days from a "dd-MM-yyyy" date to today. A
     * date three days ago gives "3", and a future date gives a negative count.
     */
    public  String getCountOfDays(String createdDateString ) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date creditCardExpiration=null;
        try {
            creditCardExpiration = sdf.parse(createdDateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar startCal,endCal;
        Calendar calExp= Calendar.getInstance();
        calExp.setTime(creditCardExpiration);
        int setY=calExp.get(Calendar.YEAR);
        int setM=calExp.get(Calendar.MONTH);
        int setD=calExp.get(Calendar.DAY_OF_MONTH);
        PLog.print("Setted Date = "+setD+" / "+setM+" / "+setY);
        Calendar cal = Calendar.getInstance();
        int getCY=cal.get(Calendar.YEAR);
        int getCM=cal.get(Calendar.MONTH);
        int getCD=cal.get(Calendar.DAY_OF_MONTH);
        startCal = Calendar.getInstance();
        endCal = Calendar.getInstance();
        //Clear today's hour, minutes, second & millisecond
        startCal.clear();
        startCal.set(setY,setM,setD);
        endCal.clear();
        endCal.set(getCY,getCM,getCD);

        long diff = endCal.getTimeInMillis()- startCal.getTimeInMillis(); //result in millis
        // Dividing by the milliseconds in a day and casting truncates toward zero, so any partial
        // day is dropped.
        int days = (int) (diff / (24 * 60 * 60 * 1000f));
        return days + "";
    }

}
