/*
 * Runs the bag search. querybags reads and trims the six filter fields, shows a spinner and calls
 * the web service on a new thread. That thread stores the reply in bagstr and posts what 0 or 1 to
 * handler on the main thread, which closes the spinner and then either toasts or calls showbags.
 * showbags rebuilds listItems with a title row first and binds it to the list. The click listener
 * reads that same listItems by position, so list rows and listItems indices match one to one.
 */
package com.welnero.bagquerymain;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.welnero.bagquery.R;
import com.welnero.models.OverwriteSimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bag query screen. The six filters go to WebService_bhsdb.getBagsInfo1 on a background thread;
 * the bags are listed under a header row, and tapping one opens BagDetailActivity.
 */
public class BagMainQueryActivity extends Activity {
    /**
     * Set by ShowWait before the query thread starts, so the handler never finds it null when it
     * cancels it.
     */
    ProgressDialog pd = null;
    private EditText etfltdtbegin, etfltdtend, etarvcd, etfltnr, etpsrname, etbagid;
    private ListView listview;
    private String bagstr;
    /**
     * Replaced by showbags on each good reply; the click listener reads it, so it must be the list
     * the current adapter shows.
     */
    List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

    /**
     * The background thread only sets bagstr and then posts here; what 0 means no connection, 1
     * means the bag reply is ready.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both cases close the spinner; on 0, bagstr and the list keep whatever the last good
            // query left.
            switch (msg.what) {
                case 0:
                    pd.cancel();
                    Toast.makeText(getApplicationContext(), "暂时无法连接到服务器，请稍后再试！", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    pd.cancel();
                    showbags();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bagmainquery);
        etfltdtbegin = (EditText) findViewById(R.id.editText_fltdtbegin);
        etfltdtend = (EditText) findViewById(R.id.editText_fltdtend);
        etarvcd = (EditText) findViewById(R.id.editText_arvcd);
        etfltnr = (EditText) findViewById(R.id.editText_fltnr);
        etpsrname = (EditText) findViewById(R.id.editText_psrname);
        etbagid = (EditText) findViewById(R.id.editText_bagid);
        listview = (ListView) findViewById(R.id.lv_list);
        // itemClickListener is a field initializer, so it is already set when onCreate runs.
        listview.setOnItemClickListener(itemClickListener);
        Button butquery = (Button) findViewById(R.id.button_query);
        butquery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                querybags();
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

    void querybags() {
        final String begin = etfltdtbegin.getText().toString().trim();
        final String end = etfltdtend.getText().toString().trim();
        final String arvcd = etarvcd.getText().toString().trim();
        final String fltnr = etfltnr.getText().toString().trim();
        final String psrname = etpsrname.getText().toString().trim();
        final String bagid = etbagid.getText().toString().trim();
        // ShowWait must run before the thread starts, or a fast reply could reach pd.cancel while
        // pd is still null.
        ShowWait();
        new Thread() {
            public void run() {
                // The web call blocks, so it runs off the main thread; trimming lets a reply with
                // surrounding whitespace still match the markers below.
                String txt = WebService_bhsdb.getBagsInfo1(begin, end, arvcd, fltnr, psrname, bagid).trim();
                Message message = handler.obtainMessage();
                // Only these two exact replies count as failure; any other text is taken as bag
                // data and goes to showbags.
                if (txt.equals("connectFault") || txt.equals("error")) {
                    message.what = 0;
                } else {
                    // An empty reply means no bags; only the header row is shown.
                    bagstr = txt.equals("anyType{}") ? "" : txt;
                    // showbags runs only after this message arrives, so bagstr is set before it is
                    // read.
                    message.what = 1;
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    /** Row 0 holds the column titles; each "[M]" entry of bagstr, "bagid|fltnr|fltdt|depttm|arvcd|psrname|sta", is one bag. */
    void showbags() {
        // Rebuilt from scratch, so rows from an earlier query never carry over.
        listItems = new ArrayList<Map<String, Object>>();
        Map<String, Object> header = new HashMap<String, Object>();
        header.put("bagid", "行李号");
        header.put("fltnr", "航班号");
        header.put("arvcd", "目的地");
        header.put("sta", "状态");
        header.put("psrname", "旅客姓名");
        listItems.add(header);
        // With bagstr empty only the header is added, giving a one-row list.
        if (!bagstr.equals("")) {
            // Entries are separated by the literal [M]; the brackets are escaped because split
            // takes a regex.
            String[] bagarr = bagstr.split("\\[M\\]");
            for (int k = 0; k < bagarr.length; k++) {
                // The -1 limit keeps trailing empty fields, so "id|CA1|d|t|PEK|name|" still yields
                // seven fields with sta empty; each entry must carry at least six bars.
                String[] temparr = bagarr[k].split("\\|", -1);
                Map<String, Object> listItem = new HashMap<String, Object>();
                listItem.put("bagid", temparr[0]);
                listItem.put("fltnr", temparr[1]);
                listItem.put("fltdt", temparr[2]);
                listItem.put("depttm", temparr[3]);
                listItem.put("arvcd", temparr[4]);
                listItem.put("psrname", temparr[5]);
                listItem.put("sta", temparr[6]);
                listItems.add(listItem);
            }
        }
        // Only five keys are bound to row views; fltdt and depttm stay in the maps for the detail
        // screen.
        listview.setAdapter(new OverwriteSimpleAdapter(this, listItems, R.layout.list5itemview,
                new String[] { "bagid", "fltnr", "arvcd", "sta", "psrname" },
                new int[] { R.id.TextView_purchasewlv1, R.id.TextView_purchasewlv2, R.id.TextView_purchasewlv3,
                        R.id.TextView_purchasewlv4, R.id.TextView_purchasewlv5 }));
    }

    // 启动行李明细界面; the header row opens nothing.
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Position 0 is the title row, which holds no bag fields.
            if (position == 0) {
                return;
            }
            // Because row 0 is the header, position 2 is the second bag in bagstr.
            Map<String, Object> listItem = listItems.get(position);
            Intent intent = new Intent(BagMainQueryActivity.this, BagDetailActivity.class);
            String[] keys = { "bagid", "fltnr", "depttm", "psrname", "arvcd", "fltdt" };
            for (String key : keys) {
                // Each value is cast to String; every key here was put in showbags as a split
                // field.
                intent.putExtra(key, (String) listItem.get(key));
            }
            startActivity(intent);
        }
    };
}
