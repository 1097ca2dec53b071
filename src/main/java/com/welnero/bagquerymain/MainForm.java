/*
 * Main menu screen. On creation it reads the SIM's line number and serial number into the shared
 * MyApp object and sets its light flag to "1". Two buttons open the bag query and chute screens,
 * and the third closes this screen. Back must be pressed twice within 2000 ms to exit: the first
 * press sets isExit and posts a delayed message to mHandler, which clears the flag again.
 */
package com.welnero.bagquerymain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.welnero.bagquery.R;

public class MainForm extends Activity {
    private Button but1 = null;
    private Button but2 = null;
    private Button but3 = null;
    private MyApp myApp;
    boolean isExit;
    /**
     * Runs on the main thread when the delayed message from exit() arrives, ending the window in
     * which a second Back press finishes the activity.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage (Message msg)
        {
            super .handleMessage(msg);
            isExit = false ;

        }
    };
    @Override
    public void onCreate ( Bundle savedInstanceState)
    {
        super .onCreate(savedInstanceState);
        setContentView(R.layout. mainform);
        but1 = (Button) super.findViewById(R.id. button1);
        but1.setOnClickListener( new ShowListener1());
        but2 = (Button) super.findViewById(R.id. button2);
        but2.setOnClickListener( new ShowListener2());
        but3 = (Button) super.findViewById(R.id. button3);
        but3.setText("退出");
        but3.setOnClickListener( new ShowListener3());
        myApp = (MyApp) getApplication();
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The value may be null; it is stored as is and replaces the "none" that MyApp set at
        // startup.
        String tel = tm.getLine1Number(); // 取出MSISDN，很可能为空
        String iccid = tm.getSimSerialNumber(); // 取出ICCID
        myApp.setphoneno(tel);
        myApp.setsimno(iccid);
        myApp.setlight("1");
    }
    private  class ShowListener1  implements View.OnClickListener
    {
        @Override
        public void onClick ( View v)
        {
            Intent it = new Intent (MainForm.this,BagMainQueryActivity.class);
            startActivity(it);
        }
    }
    private  class ShowListener2  implements View.OnClickListener
    {
        @Override
        public void onClick ( View v)
        {
            Intent it = new Intent (MainForm.this,ChuteActivity.class);
            startActivity(it);
        }
    }
    private  class ShowListener3  implements View.OnClickListener
    {
        @Override
        public void onClick ( View v)
        {
            MainForm.this.finish();
        }
    }
    @Override
    public boolean onKeyDown ( int keyCode, KeyEvent event)
    {
        // Only Back is intercepted here; every other key goes to the default handling.
        if (keyCode == KeyEvent. KEYCODE_BACK)
        {
            exit();
            // Skipping super.onKeyDown keeps the default Back handling from closing the screen on
            // the first press.
            return false ;
        } else
        {
            return super .onKeyDown(keyCode, event);
        }

    }
    // 连续按两次返回键
    public void exit ()
    {
        // On the first press the Toast is shown and the 2000 ms timer starts. A press made before
        // the timer clears isExit calls finish().
        if (!isExit)
        {
            isExit = true ;
            Toast. makeText(getApplicationContext(), "再按一次退出程序", Toast. LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else
        {
            finish();
        }
    }
}
