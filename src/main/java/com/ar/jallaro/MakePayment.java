/*
 * Shows payment plans in a swipeable pager and starts UPI payments. onCreate queues a POST for the
 * plan list. When the reply arrives, fetchPlan fills two index-aligned lists, the image URLs and
 * the amounts cut from their file names, and hands both to an ImageAdapter on the pager. The
 * static makePayment builds an EasyUpiPayment request for an activity that also implements
 * PaymentStatusListener, and that activity receives the result through the listener callbacks.
 */
package com.ar.jallaro;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ar.jallaro.graphics.Const;
import com.google.android.material.tabs.TabLayout;

import dev.shreyaspatil.easyupipayment.EasyUpiPayment;
import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import dev.shreyaspatil.easyupipayment.model.PaymentApp;
import dev.shreyaspatil.easyupipayment.model.TransactionDetails;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MakePayment extends AppCompatActivity implements PaymentStatusListener {

    /**
     * Gets an adapter only once a non-empty, well-formed plan reply has arrived.
     */
    ViewPager viewPager;
    /**
     * planList and amountList share indexes: entry i of amountList is the price parsed from entry
     * i of planList.
     */
    ArrayList<String> planList=new ArrayList<>();
    ArrayList<String> amountList=new ArrayList<>();
    TabLayout tabLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.make_payment);
        // The request is queued before viewPager is looked up below. This works because Volley
        // delivers the reply on the main thread after onCreate has returned.
        fetchPlan(this);

        viewPager=findViewById(R.id.viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    private void fetchPlan(Context context)
    {


        RequestQueue requestQueue= Volley.newRequestQueue(context);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, Const.paymentPlan,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if(response.length()==0)
                            return;

                        JSONObject jsonObject= null;
                        try {
                            jsonObject = new JSONObject(response);
                        } catch (JSONException e) {
                            // Malformed JSON is logged and leaves the pager without an adapter.
                            e.printStackTrace();
                            return;
                        }
                        try {
                            // Clearing first keeps both lists aligned with this reply alone, even
                            // if a reply arrives more than once.
                            planList.clear();
                            amountList.clear();
                            JSONArray jsonArray=jsonObject.getJSONArray("plan");
                            for(int i=0;i<jsonArray.length();i++)
                            {
                                String url=jsonArray.getString(i).toString();
                                planList.add(url);

                                // Amount is the part of the file name after the last "_" and before the extension
                                String amount=url.substring(url.lastIndexOf("/")+1);
                                // Example: a URL ending in plans/gold_499.png gives gold_499.png
                                // after the last slash, then 499 between the last underscore and
                                // the last dot. A name with no underscore keeps everything before
                                // the extension.
                                amount=amount.substring(amount.lastIndexOf("_")+1,amount.lastIndexOf("."));
                                amountList.add(amount);

                            }

                            ImageAdapter imageAdapter= new ImageAdapter(MakePayment.this, planList, amountList);
                            viewPager.setAdapter(imageAdapter);
                            viewPager.setCurrentItem(0);

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("Response Error",""+volleyError);
                    }
                });

       requestQueue.add(stringRequest);

    }


    /**
     * Preconditions: context must be an Activity, and it is cast outside the try, so a wrong type
     * throws to the caller. It must also implement PaymentStatusListener to receive the result.
     * The reference id is the transaction id with M appended, so T42 becomes T42M. The merchant
     * code is empty and the description is fixed. amount is passed unchanged to setAmount, so it
     * must already be in the form the library accepts.
     */
    public static void makePayment(Context context,String amount,String upiId,String name,String remarks,String TranId)
    {
        EasyUpiPayment.Builder builder = new EasyUpiPayment.Builder((Activity) context)
                    .with(PaymentApp.ALL)
                    .setPayeeVpa(upiId)
                    .setPayeeName(name)
                            .setTransactionId(TranId)
                            .setTransactionRefId(TranId+"M")
                            .setPayeeMerchantCode("")
                            .setDescription("desc")
                            .setAmount(amount);
        EasyUpiPayment easyUpiPayment=null;
        // A failing build() or startPayment(), or a context that is not a PaymentStatusListener,
        // ends here with a stack trace and no payment screen.
        try {

            easyUpiPayment = builder.build();
            easyUpiPayment.setPaymentStatusListener((PaymentStatusListener) context);
            easyUpiPayment.startPayment();

        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    @Override
    public void onTransactionCompleted(TransactionDetails transactionDetails) {

    }

    @Override
    public void onTransactionCancelled() {

    }
}
