package com.valrarix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.connection.ServerConnection;
import com.driver.bean.CustomerRequestBean;
import com.driver.bean.NewOtherDriver;
import com.driver.bean.ZoneBean;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.welnoVan.AudioPlayerSvc;
import com.norbevik.ParseInfo;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.w3c.dom.Document;

public class AvailabilityCheck2 extends FragmentActivity
{
    private MyPreferencesForCheck myPreferencesForCheck;
    private static GoogleMap mMap;

    ArrayList<ZoneBean> zones = null;
    boolean detailsShown = true;
    boolean onStart = true;
    boolean inAcceptedRequest = false;

    public static MyPreferences myPreferences;

    Timer timerUpdateRequest;
    private static ArrayList<NewOtherDriver> mNewDriversList;
    private Dialog dialog = null;
    private String response = "0";
    private String requestResponse = "";
    private boolean unload_activate = false;
    private Timer timer1 = null;
    private Timer timer2 = null;
    private Timer timerOrderCheck = null;

    private CountDownTimer timer_contacting_no_show = null;
    private CountDownTimer mCountDownTimer_unload = null;
    private CountDownTimer noshow_btn_timer = null;

    final Intent serviceIntentAudio = new Intent();

    public static LinearLayout layout_phone_call;
    public static LinearLayout layout_chatDialog;
    public static LinearLayout layoutStartEndTrip;
    private RelativeLayout layout_top_wit_hire_book;
    private RelativeLayout layout_bottom_with_acc_rej;
    private RelativeLayout layout_driver_arrived;
    private RelativeLayout layout_with_cut_info;
    private RelativeLayout layout_with_miss;
    private RelativeLayout layout_pickup_info;
    private RelativeLayout layout_trip_profile;
    private RelativeLayout layout_info_slider;

    private Button end_trip;
    private Button current_location;
    private Button start_trip;
    private Button options_after_onboard;
    private Button booked;
    private Button hire_me;
    private Button chatFromMain;
    private Button no_show;
    LatLng fromPosition;
    LatLng toPosition;
    GMapV2GetRouteDirection v2GetRouteDirection;

    Document document;
    MarkerOptions markerOptions;

    private CustomerRequestBean customerRequestBean;

    static CountDownTimer countdownTimer;
    Drawable drawable;

    private LocationListener locListener;

	/**
     * The update in avaiablity is consist of the following thread which is assigned against Hire me / booked feature
     * Furthermore,this will help to check the reply from the response and then return a simple simple string against the case
     * update belongs to
     */
    private void updateAvailability(String status)
    {
        if (status.equals("1")) //hire me
        {
            myPreferencesForCheck.setCheckForRequest(true);

            inAcceptedRequest = false;
            myPreferencesForCheck.setAcceptCustomerRequest(false);
            myPreferencesForCheck.setREQUESTPUSHCOMES(false);

            //Update new driver status with hire me
            try
            {
                Thread mThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Message message = Message.obtain();
                        String responce = null;
                        ServerConnection connection = new ServerConnection();

                        responce = connection.doPost_Update_Availability("http://dispatch.example/admin1/webservices/update_driver_status_avail.php", myPreferences.getDRIVERID(), "1", myPreferences.getDRIVERSESSION());
                        if (responce != null)
                        {
                            Log.v("RESPONCE", responce);
                            ParseInfo info = new ParseInfo();
                            String resp = info.getUpdateStatus_Info(responce);
                            if (resp != null)
                            {
                                if (resp.equals("1"))
                                {
                                    message.obj = "success_hire";
                                } else
                                {
                                    message.obj = "tryagain";
                                }

                            } else
                            {
                                message.obj = "error";
                            }
                        } else
                        {
                            message.obj = "error";
                        }
                        myhandler.sendMessage(message);
                    }
                });
                mThread.start();
            } catch (Exception e)
            {
                Log.e("Exception7", e.toString());
            }
        } else if (status.equals("0")) //booked
        {
            try
            {
                Thread mThread = new Thread(new Runnable()
                {
                    String responce = null;

                    @Override
                    public void run()
                    {
                        Message message = Message.obtain();
                        ServerConnection connection = new ServerConnection();
                        responce = connection.doPost_Update_Availability("http://dispatch.example/admin1/webservices/update_driver_status_avail.php", myPreferences.getDRIVERID(), "0", myPreferences.getDRIVERSESSION());
                        if (responce != null)
                        {
                            Log.v("RESPONCE", responce);
                            ParseInfo info = new ParseInfo();
                            String resp = info.getUpdateStatus_Info(responce);
                            if (resp != null)
                            {

                                if (resp.equals("1"))
                                {
                                    message.obj = "success_booked";
                                } else
                                {
                                    message.obj = "tryagain";

                                }

                            } else
                            {
                                message.obj = "error";

                            }

                        } else
                        {
                            message.obj = "error";

                        }
                        myhandler.sendMessage(message);
                    }
                });
                mThread.start();
            } catch (Exception e)
            {
                Log.e("Exception6", e.toString());
            }
        } else if(status.equals("2"))
        {
            try
            {
                Thread mThread = new Thread(new Runnable()
                {
                    String responce = null;
                    @Override
                    public void run()
                    {
                        Message message = Message.obtain();
                        ServerConnection connection = new ServerConnection();
                        String st;
                        if(myPreferences.getISHIREME())
                        {
                            st = "1";
                        }
                        else
                        {
                            st = "0";
                        }
                        responce = connection.doPost_Update_Availability("http://dispatch.example/admin1/webservices/update-driver-status.php", myPreferences.getDRIVERID(), st, myPreferences.getDRIVERSESSION());
                        if (responce != null)
                        {
                            Log.v("Availability Res", "from 2....." + "" + responce);
                            ParseInfo info = new ParseInfo();
                            String resp = info.getUpdateStatus_Info(responce);
                            if (resp != null)
                            {
                                if (resp.equals("1"))
                                {
                                    if(myPreferences.getISHIREME())
                                    {
                                        message.obj = "success_hire";
                                    }
                                    else
                                    {
                                        message.obj = "success_booked";
                                    }
                                } else
                                {
                                    message.obj = "tryagain";

                                }
                            } else
                            {
                                message.obj = "error";

                            }
                        } else
                        {
                            message.obj = "error";
                        }
                        myhandler.sendMessage(message);
                    }
                });
                mThread.start();
            } catch (Exception e)
            {
                Log.e("Exception6", e.toString());
            }
        }
    }

    private void changeBackground(String active)
    {
        if (active.equalsIgnoreCase("hire"))
        {
            booked.setBackgroundResource(R.drawable.booked_btn_normal);
            hire_me.setBackgroundResource(R.drawable.hireme_btn_active);
        } else
        {
            booked.setBackgroundResource(R.drawable.booked_btn_active);
            hire_me.setBackgroundResource(R.drawable.hireme_normal_active);
        }
    }

    /**
     * Update the current position of the mobile
     */
    public void UpdatePosition()
    {
        if (countdownTimer == null)
        {
            LatLng latLng = new LatLng(Constant.LATITUDE_VALUE_IE6, Constant.LONGITUDE_VALUE_IE6);
            Log.w("Location", "Updating Current Position with  " + latLng);

            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.pin1);
            if (zones == null || zones.size() == 0)
            {
                mMap.clear();

                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
            }
            mMap.addMarker(new MarkerOptions().position(new LatLng(Constant.LATITUDE_VALUE_IE6, Constant.LONGITUDE_VALUE_IE6)).
                    title("You are here!")
                    .icon(icon));
        }
    }

    public static void resetFinancialParameters()
    {
        Constant.ORDER_CUSTOMER_ID = "";
        Constant.ORDER_REQUEST_ID = "";
        Constant.ORDER_REQUEST_SRC = "";
        Constant.PAYMENT_METHOD = "";
        Constant.ESTIMATED_AMOUNT = "";
        Constant.FLAT_AMOUNT = "";
        Constant.COUPON_BALANCE = "";
        Constant.COUPON_VERIFICATION_RESPONSE = "";
    }

    void checkCurrentOrderStatus()
    {
        try
        {
            customerRequestBean = myPreferences.getOrderInfo();
            Log.v("Restore Order", "Order Status:: " + myPreferences.getOrderStatus());
            Thread mThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    Message msg = Message.obtain();
                    try
                    {
                        ServerConnection conn = new ServerConnection();
                        String resp = conn.checkTripStatus("http://dispatch.example/admin1/webservices/check_trip_status.php", myPreferences.getDRIVERID(), customerRequestBean.getRequestId(), myPreferences.getOrderStatus());
                        ParseInfo pinfo = new ParseInfo();
                        String result = pinfo.getTripStatus(resp);

                        if (result.equals("1"))
                        {
                            if (onStart)
                            {
                                msg.obj = "success_order_status";
                                myhandlerAcceptReplyCheck.sendMessage(msg);
                            }
                        } else
                        {
                            msg.obj = "failure_order_status";
                            myhandlerAcceptReplyCheck.sendMessage(msg);
                        }

                    } catch (Exception e)
                    {
                        Log.e("Order Status1", e.toString());
                    }
                }
            });
            mThread.start();
        } catch (Exception ex)
        {
            Log.e("Restoring Order Exception", "Restoring Order....." + ex.toString());
        }
    }

    void acceptOrder()
    {
        serviceIntentAudio.setClassName(AvailabilityCheck2.this.getPackageName(), AudioPlayerSvc.class.getName());
        if (isServiceRunning("com.welnoVan.AudioPlayerSvc"))
        {
            stopService(serviceIntentAudio);
        }

        try
        {
            if (timerOrderCheck != null)
            {
                timerOrderCheck.cancel();
                timerOrderCheck.purge();
                timerOrderCheck = null;

            }
            if (timer1 != null)
            {
                timer1.cancel();
                timer1 = null;
            }
            if (countdownTimer != null)
            {
                countdownTimer.cancel();
                countdownTimer = null;
            }

            requestResponse = "";
            inAcceptedRequest = true;
            if (myPreferences.getOrderStatus().equals("0"))
            {
                myPreferences.setOrderStatus("1");
            }
            chatFromMain.setVisibility(View.GONE);
            changeFrequencyOfLocationUpdates(Constant.TowardsCustomer);
            new getDistanceAndTime().execute();
            myPreferencesForCheck.setAcceptCustomerRequest(true);
            myPreferencesForCheck.setCheckForRequest(false);
            resetChecks(myPreferencesForCheck);
            myPreferencesForCheck.setCheckTripComplete(true);
            myPreferencesForCheck.setCheckCancelTripPushComes(true);
            response = "1";
            if (dialog != null)
            {
                dialog.cancel();
                dialog = null;
            }
            dialog = ProgressDialog.show(AvailabilityCheck2.this, null, getResources().getString(R.string.loading_msg), false);
            layout_trip_profile.setVisibility(View.GONE);
            layout_bottom_with_acc_rej.setVisibility(View.GONE);
            layout_pickup_info.setVisibility(View.GONE);
            layout_top_wit_hire_book.setVisibility(View.GONE);
            layout_with_miss.setVisibility(View.GONE);
            layout_info_slider.setVisibility(View.VISIBLE);
            layout_phone_call.setVisibility(View.GONE);
            layout_driver_arrived.setVisibility(View.VISIBLE);
        } catch (Exception e)
        {

        }
    }

    void rejectOrder()
    {
        try
        {
            serviceIntentAudio.setClassName(AvailabilityCheck2.this.getPackageName(), AudioPlayerSvc.class.getName());
            if (isServiceRunning("com.welnoVan.AudioPlayerSvc"))
            {
                stopService(serviceIntentAudio);
            }

            Log.e("Reject", "Rejected Request");
            if (timer1 != null)
            {
                timer1.cancel();
                timer1 = null;
            }
            if (countdownTimer != null)
            {
                countdownTimer.cancel();
                countdownTimer = null;
            }
            if (timerUpdateRequest != null)
            {
                timerUpdateRequest.cancel();
                timerUpdateRequest = null;
            }
            Constant.doUpdate = false;
            myPreferences.setOrderStatus("0");
            layout_bottom_with_acc_rej.setVisibility(View.GONE);
            layout_top_wit_hire_book.setVisibility(View.VISIBLE);
            layout_trip_profile.setVisibility(View.VISIBLE);
            layout_pickup_info.setVisibility(View.GONE);
            current_location.setVisibility(View.VISIBLE);
            response = "3";
            ((MyLocationListener) locListener).setResponseString("");
            requestResponse = "";
            Thread mThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        ServerConnection connection = new ServerConnection();
                        connection.doPost_DriverReply("http://dispatch.example/admin1/webservices/driver-picup-responce.php", myPreferences.getDRIVERID(), customerRequestBean.getCustomerId(), response, customerRequestBean.getId(), customerRequestBean.getRequestId(), myPreferences.getDRIVERSESSION(), "0", "0");
                        resetChecks_onCANCEL(myPreferencesForCheck);
                        goToFirstScreen();
                    } catch (Exception ex)
                    {
                        Log.e("Reject Response", ex.toString());
                    }
                }
            });
            mThread.start();
        } catch (Exception e)
        {
            Log.e("Reject", e.toString());
        }
    }

    void driverArrived()
    {
        if (myPreferencesForCheck.getOneTimeViewContacting())
        {
            myPreferencesForCheck.setOneTimeViewContacting(false);
            if (timer2 != null)
            {
                timer2.cancel();
                timer2 = null;
            }
            Log.w("Arrived", "Arrived Button Clicked!!");
            myPreferences.setOrderStatus("2");
            Thread mThread = new Thread()
            {
                public void run()
                {
                    super.run();
                    ServerConnection conn = new ServerConnection();
                    conn.doPost_Driver_Arrived_Status("http://dispatch.example/admin1/webservices/ng_driver_arrived_status.php", myPreferences.getDRIVERID(), customerRequestBean.getRequestId(), myPreferences.getDRIVERSESSION());
                }
            };
            mThread.start();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.taxi_title);
            builder.setMessage(R.string.pickup_location_reached).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id)
                {
                    dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();

            Message message = Message.obtain();
            message.obj = "contacting";
            myhandlerAcceptReplyCheck.sendMessage(message);

            Log.v("", "open menu timer start");
        }
    }

    void startTrip()
    {
        myPreferences.setOrderStatus("3");
        Log.v("Order status", "start trippp");
        options_after_onboard.setVisibility(View.VISIBLE);
        start_trip.setVisibility(View.GONE);
        no_show.setVisibility(View.GONE);
        end_trip.setVisibility(View.VISIBLE);
        layoutStartEndTrip.setVisibility(View.GONE);
        layout_with_cut_info.setVisibility(View.GONE);
        layout_info_slider.setVisibility(View.GONE);
        layout_trip_profile.setVisibility(View.GONE);
        layout_bottom_with_acc_rej.setVisibility(View.GONE);
        layout_pickup_info.setVisibility(View.GONE);
        layout_top_wit_hire_book.setVisibility(View.GONE);
        layout_with_miss.setVisibility(View.GONE);
        detailsShown = false;
        unload_activate = true;
        myPreferencesForCheck.setONBOARDC2DM(true);
        if (timer_contacting_no_show != null)
        {
            timer_contacting_no_show.cancel();
            timer_contacting_no_show = null;
        }
        if (noshow_btn_timer != null)
        {
            noshow_btn_timer.cancel();
            noshow_btn_timer = null;
        }

        mCountDownTimer_unload = new CountDownTimer(300000, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {

            }

            @Override
            public void onFinish()
            {
                Log.v("Unload", "Unload timer complete, showing unload button");
                unload_activate = true;
                layoutStartEndTrip.setVisibility(View.VISIBLE);
            }
        };

        mCountDownTimer_unload.start();
        changeFrequencyOfLocationUpdates(Constant.OnBoard);
    }

    public void checkForOrderTimer()
    {
        try
        {
            timerOrderCheck = new Timer();
            timerOrderCheck.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    Log.v("timerOrderCheck", "Deciding to check order!!!!");
                    if (countdownTimer == null)
                    {
                        new UpdateCustReqAsync().execute();
                        new updateOrdersInZones().execute();
                        Log.v("timerOrderCheck", "Now cheking order!!!!");
                    }
                }

            }, 0, 30000);
        } catch (Exception e)
        {

            Log.e("Exception", "checkForOrder...." + e.toString());
        }

    }

    class GetDriversList extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            mNewDriversList = new ServerConnection().getOnlineDrivesr("http://dispatch.example/admin1/webservices/get_drivers_list.php", myPreferences.getDRIVERID());
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            layout_chatDialog.setVisibility(View.GONE);
            if (mNewDriversList != null && mNewDriversList.size() != 0)
            {
                myPreferences.setACTIVITYSTATE(false);
                Intent i = new Intent(getApplicationContext(), OnlineDrivers.class);
                Bundle bundleObject = new Bundle();
                bundleObject.putSerializable("key", mNewDriversList);
                i.putExtras(bundleObject);
                finish();
                startActivity(i);
            } else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(AvailabilityCheck2.this);
                builder.setTitle(R.string.taxi_title);
                builder.setMessage("No Drivers Online !!!!").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

    private class GetRouteTask extends AsyncTask<String, Void, String>
    {
        private ProgressDialog Dialog;

        String response = "";

        @Override
        protected void onPreExecute()
        {
            Dialog = new ProgressDialog(AvailabilityCheck2.this);
            Dialog.setMessage("Loading route...");
            Dialog.show();
        }

        @Override
        protected String doInBackground(String... urls)
        {
            //Get All Route values
            try
            {
                document = v2GetRouteDirection.getDocument(fromPosition, toPosition, "driving");
                Log.v("Document", "Document:: " + document.toString());
                response = "Success";
            } catch (Exception ex)
            {
                Log.e("Route Exception1", ex.toString());
            }
            return response;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if (response.equalsIgnoreCase("Success"))
            {
                try
                {
                    mMap.clear();
                    ArrayList<LatLng> directionPoint = v2GetRouteDirection.getDirection(document);
                    PolylineOptions rectLine = new PolylineOptions().width(8).color(Color.GREEN);

                    for (int i = 0; i < directionPoint.size(); i++)
                    {
                        rectLine.add(directionPoint.get(i));
                    }
                    mMap.addPolyline(rectLine);
                    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.passenger_icon);

                    markerOptions.icon(icon);

                    markerOptions.position(toPosition);
                    markerOptions.draggable(true);
                    mMap.addMarker(markerOptions);

                    BitmapDescriptor icon1 = BitmapDescriptorFactory.fromResource(R.drawable.pin1);
                    markerOptions.icon(icon1);
                    markerOptions.position(fromPosition);
                    markerOptions.draggable(true);
                    mMap.addMarker(markerOptions);
                } catch (Exception ex)
                {
                    Log.e("Route Exception", ex.toString());
                }
            } else
            {
                Toast.makeText(AvailabilityCheck2.this, "Problem in network connection...", Toast.LENGTH_SHORT).show();
            }
            Dialog.dismiss();
        }
    }
}
