/*
 * Looks up the chutes of one flight. querychutes trims the flight number, shows a spinner and
 * calls the web service on a new thread, which stores the reply in chutestr and posts to handler.
 * The main-thread handler closes the spinner and then either toasts or calls showchutes, which
 * splits chutestr into rows and binds them to the list. Unlike the bag screen there is no title
 * row and rows have no click listener.
 */
package com.welnero.bagquerymain;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.welnero.bagquery.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chute query screen. The flight number goes to MyWebService.getchutemesbyflightno on a
 * background thread, and the flight's chutes are listed one a row.
 */
public class ChuteActivity extends Activity {
    /**
     * Set by ShowWait before the query thread starts, so the handler finds it set when it cancels.
     */
    ProgressDialog pd = null;
    private EditText etfltnr;
    private ListView listview;
    private String chutestr;

    /**
     * The background thread only sets chutestr and then posts here; what 0 means no connection, 1
     * means the chute reply is ready.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On 0, chutestr and the list keep what the last good query left.
            switch (msg.what) {
                case 0:
                    pd.cancel();
                    Toast.makeText(getApplicationContext(), "暂时无法连接到服务器，请稍后再试！", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    pd.cancel();
                    showchutes();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chute);
        etfltnr = (EditText) findViewById(R.id.editText_fltnr);
        listview = (ListView) findViewById(R.id.lv_list);
        Button butquery = (Button) findViewById(R.id.button_query);
        butquery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                querychutes();
            }
        });
    }

    public void ShowWait() {
        pd = new ProgressDialog(this);
        pd.setTitle("正在连接服务器");
        pd.setMessage("请稍后。。。");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
    }

    void querychutes() {
        final String fltnr = etfltnr.getText().toString().trim();
        ShowWait();
        new Thread() {
            public void run() {
                // A blocking call kept off the main thread; the reply is trimmed before the marker
                // checks.
                String txt = MyWebService.getchutemesbyflightno(fltnr).trim();
                Message message = handler.obtainMessage();
                // Only these two exact texts mean failure; any other reply is treated as chute
                // data.
                if (txt.equals("connectFault") || txt.equals("error")) {
                    message.what = 0;
                } else {
                    // An empty reply means the flight has no chutes: the list is emptied.
                    chutestr = txt.equals("anyType{}") ? "" : txt;
                    message.what = 1;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    /** Each "[M]" entry of chutestr, "chute|type|time", is one row. */
    void showchutes() {
        // A local list, since nothing reads the rows after they are bound.
        List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        if (!chutestr.equals("")) {
            // Entries are separated by the literal [M]; the brackets are escaped because split
            // takes a regex.
            String[] chutearr = chutestr.split("\\[M\\]");
            for (int k = 0; k < chutearr.length; k++) {
                // The -1 limit keeps trailing empty fields, so "MS02B.CH05|Normal|" yields three
                // fields with time empty; each entry needs at least two bars.
                String[] temparr = chutearr[k].split("\\|", -1);
                Map<String, Object> listItem = new HashMap<String, Object>();
                listItem.put("chute", temparr[0]);
                listItem.put("type", temparr[1]);
                listItem.put("time", temparr[2]);
                listItems.add(listItem);
            }
        }
        // An empty list still gets an adapter, so a flight without chutes clears the previous
        // rows.
        SimpleAdapter adapter = new SimpleAdapter(this, listItems, R.layout.list3itemview,
                new String[] { "chute", "type", "time" },
                new int[] { R.id.TextView_purchasewlv1, R.id.TextView_purchasewlv2, R.id.TextView_purchasewlv3 });
        listview.setAdapter(adapter);
    }
}
