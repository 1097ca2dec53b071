/*
 * Launch screen that checks the server version, then either syncs the local db21 table and opens
 * MainForm or downloads and offers a new APK. onCreate stores the host in MyApp and calls conmain,
 * whose worker thread compares getupdatecode with curVerName. Worker threads report only by
 * message codes to the main-thread handler, which drives the next step. A match leads to initdata
 * and then MainForm. A mismatch leads to doupdate, downFile and update. An unreachable server
 * leads to the dotryagain dialog. The fields pd and nowdownrate are shared between the worker
 * threads and the handler.
 */
package com.welnero.bagquerymain;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.iflytek.cloud.SpeechUtility;
import com.welnero.bagquery.R;
import com.welnero.models.MySQLiteHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateCheck extends Activity {
    private MyApp myApp;
    private int iptestcount;
    String newVerName = "";
    /**
     * The trimmed server reply must equal this string exactly. Any other reply except the two
     * fault sentinels, including an empty one, starts a download.
     */
    String curVerName = "20200617";

    ProgressDialog pd = null;
    /**
     * Written by the download thread and read by the handler on code 5, which caps it at 100.
     */
    int nowdownrate;
    Dialog dialog;

    String UPDATE_SERVERAPK = "BagQuery.apk";
    /**
     * Opened from the initdata thread and closed there once the sync ends.
     */
    MySQLiteHelper myHelper = new MySQLiteHelper(this);

    /**
     * Runs on the main thread. Worker threads post: 0 download done, 1 server unreachable or
     * download failed, 2 version current, 3 version differs, 4 db21 sync done, 5 progress tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Code 2 does not cancel pd, so the connection spinner stays up during the db21 sync
            // and is cancelled on code 4.
            switch (msg.what) {
                case 0:
                    // By this point pd is the horizontal download dialog that doupdate created.
                    pd.cancel();
                    update();
                    break;
                case 1:
                    pd.cancel();
                    dotryagain();
                    break;
                case 2:
                    initdata();
                    break;
                case 3:
                    pd.cancel();
                    doupdate();
                    break;
                case 4:
                    pd.cancel();
                    domainform();
                    break;
                case 5:
                    // The value is capped so that a body longer than its reported length cannot
                    // push the bar past its maximum of 100.
                    if (nowdownrate<=100)
                    {
                        pd.setProgress(nowdownrate);
                    }
                    else
                    {
                        pd.setProgress(100);
                    }

                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.updatechk);

        myApp = (MyApp) getApplication();
        // Starting host, the system property bagquery.host if set. Both the APK URL and the
        // WebService_bhsdb endpoint are built from it.
        myApp.setcurip(System.getProperty("bagquery.host", "203.0.113.10"));
        iptestcount = 1;
        // Initialises the iFlytek speech SDK with the app id from the string resources before any
        // other screen runs.
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
        conmain();
    }


    public void ShowWait() {
        pd = new ProgressDialog(this);
        pd.setTitle("正在连接服务器");
        pd.setMessage("请稍后。。。");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
    }

    /**
     * Shows a fresh spinner and makes the version call off the main thread. dotryagain calls it
     * again on each retry.
     */
    void conmain() {
        ShowWait();
        new Thread() {
            public void run() {
                try {
                    String txt1 = MyWebService.getupdatecode().trim();
                    // A reply of "error" is handled the same way as an unreachable server.
                    if (txt1.equals("connectFault") || txt1.equals("error")) {
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        handler.sendMessage(message);
                    } else {
                        // The second service's endpoint is set only once the first server has
                        // answered, and before MainForm can call it.
                        WebService_bhsdb.initip(myApp.getcurip());
                        if (txt1.equals(curVerName)) {
                            Message message = handler.obtainMessage();
                            message.what = 2;
                            handler.sendMessage(message);
                        } else {

                            Message message = handler.obtainMessage();
                            message.what = 3;
                            handler.sendMessage(message);

                        }
                    }
                } catch (Exception e) {
                    // If anything in the thread throws, no message is posted and the spinner stays
                    // up.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * "Continue" reruns conmain with a new spinner. "Exit" finishes the activity and ends the
     * process.
     */
    void dotryagain() {

        dialog = new AlertDialog.Builder(UpdateCheck.this)
                .setTitle("提示")
                .setMessage("暂时无法连接到服务器，是否继续连接？")
                .setPositiveButton("继续",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // 关闭dialog
                                dialog.dismiss();
                                conmain();
                            }
                        })
                .setNegativeButton("退出",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                finish();
                                System.exit(0);
                            }
                        }).create();// 创建

        // 显示对话框
        dialog.show();
    }

    void domainform() {
        Intent sw = new Intent(UpdateCheck.this, MainForm.class);
        startActivity(sw);
        // Finishing removes this screen from the back stack, so Back in MainForm does not return
        // here.
        finish();
    }

    /**
     * Runs the sync on a worker thread. Whatever the result, it closes the helper and posts code
     * 4, so startup always reaches MainForm.
     */
    void initdata() {
        new Thread() {
            public void run() {
                try {
                    updatedb21();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                myHelper.close();
                Message message = handler.obtainMessage();
                message.what = 4;
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Incremental sync: id is "0" for an empty table, otherwise the largest db21_4. For example,
     * if the largest value is 57, "57" is sent and the server replies with the changes.
     */
    void updatedb21() {
        String sql = " select count(*) as num  from db21 ";
        Cursor tempcur = myHelper.getdata(sql);
        tempcur.moveToFirst();
        int codeColumn = tempcur.getColumnIndex("num");
        // count(*) always yields exactly one row, so moveToFirst always lands on a value here.
        String tempstr = tempcur.getString(codeColumn).trim();
        tempcur.close();
        String updatetxt = "connectFault";
        String id = "0";
        // max() is queried only when rows exist, because on an empty table it returns null and the
        // trim would throw.
        if (!tempstr.equals("0")) {
            sql = " select max(db21_4) as maxno  from db21 ";
            tempcur = myHelper.getdata(sql);
            tempcur.moveToFirst();
            codeColumn = tempcur.getColumnIndex("maxno");
            tempstr = tempcur.getString(codeColumn).trim();
            tempcur.close();
            id = tempstr;
        }
        // 最多尝试三次，每次间隔一秒；仍失败则不同步，启动照常进入主菜单
        int tries = 0;
        // Trace: the first try calls at once. If it fails, the second and third tries each sleep
        // 1000 ms first. After the third call the loop stops, so there are at most 3 calls and 2
        // sleeps.
        while ((updatetxt.equals("connectFault")||updatetxt.equals("error")) && tries < 3) {
            if (tries++ > 0) {
                SystemClock.sleep(1000);
            }
            updatetxt = MyWebService.getbasicdb(id);
        }
        if (updatetxt.equals("connectFault")||updatetxt.equals("error")) {
            return;
        }
        // ksoap2 renders an empty response element as "anyType{}", which means there is nothing to
        // apply.
        if (!updatetxt.equals("anyType{}")) {
            // Records are separated by "[M]" and fields by "|". The limit of -1 keeps trailing
            // empty fields, so "a|b||" still splits into 4 entries.
            String[] temparr = updatetxt.split("\\[M\\]");
            if (temparr.length > 0) {
                String[] tempa;
                SQLiteDatabase db = myHelper.getWritableDatabase();
                try {
                    // 开始事务
                    db.beginTransaction();
                    // 多条执行的sql语句不是查询语句时

                    for (int k = 0; k < temparr.length; k++) {
                        tempa = temparr[k].split("\\|", -1);
                        // Deleting and then inserting by db21_1 makes each record replace any
                        // existing row with the same key.
                        sql = "delete from db21 where db21_1=?";
                        db.execSQL(sql, new Object[] { tempa[0] });
                        sql = "insert into db21(db21_1,db21_2,db21_3,db21_4) values(?,?,?,?)";
                        // A record with fewer than four fields throws here. The catch below then
                        // skips setTransactionSuccessful, so endTransaction rolls back every
                        // record in the batch.
                        db.execSQL(sql, new Object[] { tempa[0], tempa[1], tempa[2], tempa[3] });
                    }
                    // 设置事务标志为成功，当结束事务时就会提交事务
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // 结束事务
                    db.endTransaction();

                }
            }
        }
    }


    /**
     * Replaces the spinner in pd with a 0 to 100 bar that the code 5 messages update.
     */
    void doupdate() {
        pd = new ProgressDialog(this);
        pd.setTitle("正在下载更新");
        pd.setMessage("请稍后。。。");
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setProgress(0);
        pd.setMax(100);
        pd.show();
        downFile("http://" + myApp.getcurip() + ":8098//update//" + UPDATE_SERVERAPK);
    }

    /**
     * 从服务器中下载APK
     */
    public void downFile(final String url) {

        new Thread() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url);
                HttpResponse response;
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // The content length is -1 when the server does not report it; the progress
                    // calculation below then shows 0.
                    int length = (int) entity.getContentLength();
                    is = entity.getContent();
                    if (is != null) {
                        // The file is written to the external storage root under the name that
                        // update() later reads.
                        File file = new File(Environment.getExternalStorageDirectory(), UPDATE_SERVERAPK);

                        if (file != null) {
                            Log.i("bai", "helllooooooooo");
                        }

                        fileOutputStream = new FileOutputStream(file);

                        byte[] b = new byte[1024];
                        int charb = -1;
                        int count = 0;
                        while ((charb = is.read(b)) != -1) {
                            fileOutputStream.write(b, 0, charb);
                            count += charb;
                            // Percentage of the reported length, 0 when the length is unknown. For
                            // example, 512000 of 1024000 bytes gives 50.
                            nowdownrate = length > 0 ? (int) (count * 100L / length) : 0;
                            Message message = handler.obtainMessage();
                            message.what = 5;
                            // One progress message is posted for each chunk of up to 1024 bytes.
                            handler.sendMessage(message);


                        }
                    }
                    fileOutputStream.flush();
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    // Through down(), code 0 reaches the handler, which cancels the bar and calls
                    // update().
                    down();
                } catch (Exception e) {
                    e.printStackTrace();

                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw, true));
                    String str = sw.toString();
                    System.out.println("==========");
                    System.out.println(str);
                    // Closes the progress dialog and offers to try again.
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    handler.sendMessage(message);
                } finally {
                    try {
                        // Streams already closed above are closed again here, which is a no-op for
                        // FileOutputStream.
                        if (fileOutputStream != null) {
                            fileOutputStream.close();
                        }
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }.start();
    }



    public void down() {
        new Thread() {
            public void run() {
                Message message = handler.obtainMessage();
                message.what = 0;
                handler.sendMessage(message);
            }
        }.start();
    }

    public void update() {
        File apk = new File(Environment.getExternalStorageDirectory(), UPDATE_SERVERAPK);
        // A rejected APK is deleted and the app carries on to the main menu without updating.
        if (!isSignedLikeThisApp(apk)) {
            apk.delete();
            domainform();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(
                Uri.fromFile(apk),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * True only when the archive parses, has at least one signature, has this app's package name,
     * and its signature array equals the installed app's.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            // Arrays.equals compares the two arrays element by element, so the signatures must
            // also be in the same order.
            return Arrays.equals(own.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
