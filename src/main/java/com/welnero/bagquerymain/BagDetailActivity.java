/*
 * Shows the detail screen for one bag: it reads the bag, flight and passenger values from the
 * launching intent, then fetches the bag's pictures and its trace history from a web service.
 * onCreate loads a city lookup string from SQLite, then calls updateimg, whose worker thread
 * stores the reply in pristr and posts message 1. The handler shows the pictures and then starts
 * updatetracemes, whose thread stores trastr and posts message 2, so showtra can build the trace
 * list. Worker threads only write pristr and trastr; the UI thread reads them in the handler.
 * Failure codes post message 0.
 */
package com.welnero.bagquerymain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.welnero.bagquery.R;
import com.welnero.equipment.ImageDetailActivity;
import com.welnero.equipment.ImageLoader;
import com.welnero.models.MySQLiteHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BagDetailActivity extends FragmentActivity{

		private MyApp myApp; 
	   /**
	    * Replaced by each ShowWait call; the handler cancels whichever dialog is current when a
	    * reply arrives.
	    */
	   ProgressDialog  pd =null;
	private ImageAdapter madapter; 
	
	   /**
	    * Raw web service replies, written on worker threads just before the matching message is
	    * sent and read only in the handler.
	    */
	   private String pristr,trastr;
	   private String txtbagid,strfltdt,txtdepttm,txtfltnr;
	    private EditText etpsrname,etarvcd;
	    /**
	     * Built by initcity as "/"-prefixed entries, each a three-letter code followed by its
	     * text; getcity searches it.
	     */
	    private String citystr;
	    Cursor tempcursor;
	    
	 	 private  GridView imageGridView;
	 	 private  ListView listview;
	 	 private	ImageLoader   imageLoader ;
	     /**
	      * Base address for picture files, completed in onCreate from the current server IP;
	      * showimg appends relative paths to it.
	      */
	     String   url ="";
	 	
		/**
		 * Message codes: 0 is a failed request, 1 a picture reply, 2 a trace reply. A failed
		 * picture fetch posts 0, so the trace fetch is never started.
		 */
		Handler handler = new Handler() {
	        public void handleMessage(Message msg) {
	            try {
	                super.handleMessage(msg);
	                
	                switch (msg.what) {

	                case 0:
	                    pd.cancel();
	                    Toast.makeText(getApplicationContext(), "暂时无法连接到服务器，请稍后再试！", Toast.LENGTH_LONG).show();
						break;       
	                case 1:
	                    pd.cancel();
	                    // An empty picture reply leaves the grid hidden, but the trace is still
	                    // requested.
	                    if(!pristr.equals("")){
	                    	showimg();//显示图片
	                    }
	                    // Chained here so the trace request starts only after the picture dialog
	                    // is cancelled; ShowWait then opens a new dialog.
	                    updatetracemes();
	                	break;
	                case 2:
	                    pd.cancel();
	                    if(!trastr.equals("")){
	                    	showtra();//显示轨迹
	                    }
						break;
						
				 
	                }

	            } catch (Exception e) {		    
	                e.printStackTrace();
	        }
			}   
	        
	};
		
		/**
		 * Static list shared with ImageDetailActivity through the click listener; showimg clears
		 * and refills it on every load.
		 */
		public  static ArrayList<String> list_imageUrls = new ArrayList<String>(); // 图片链接URL集
	   
    @SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {   	
		 super.onCreate(savedInstanceState);  
        setContentView(R.layout.bagdetail_activity); 
        Intent intent   = getIntent();  
        myApp = (MyApp) getApplication();
        url = "http://"+myApp.getcurip()+":8098/bagpic/";
        imageLoader		=	new ImageLoader(this,120,120); 
        txtbagid = intent.getStringExtra("bagid"); 
         setTitle("明细信息(" + txtbagid + ")");   
         etpsrname = (EditText) findViewById(R.id.editText_psrname);
         etarvcd   = (EditText) findViewById(R.id.editText_arvcd);  
         txtfltnr   = intent.getStringExtra("fltnr"); 
         txtdepttm  = intent.getStringExtra("depttm");        
         etpsrname.setText(intent.getStringExtra("psrname"));
 	     etarvcd.setText(intent.getStringExtra("arvcd")); 
 	     strfltdt = intent.getStringExtra("fltdt");    	      
 	     imageGridView = (GridView) findViewById(R.id.ImageGridView);
 	     imageGridView.setOnItemClickListener(itemClickListener);
 	     // Both views start hidden and become visible only when their data arrives.
 	     imageGridView.setVisibility(View.GONE); 
 	   
 	      listview = (ListView)findViewById(R.id.lv_list);
 	     listview.setVisibility(View.GONE);
         // Runs before updateimg so citystr is ready before showtra calls getcity.
         initcity();//初始化城市
         updateimg();
	}
	

	 void initcity(){
		 	
     	 citystr ="";
         // Joins the two columns of each row into one string, for example code "ABC" and text
         // "xyz" give "ABCxyz".
         String tsql = " select db21_1||db21_2 as restr from db21 order by db21_1";  
        MySQLiteHelper dbhelper = new MySQLiteHelper(getApplicationContext()); 	
        tempcursor = dbhelper.getdata(tsql);
	  	tempcursor.moveToFirst();
	  	// Each row is appended with a leading "/", so two rows give "/ABCxyz/DEFuvw". An empty
	  	// table leaves citystr as "".
	  	while (tempcursor.isAfterLast() == false){ 
  	    	int restrColumn = tempcursor.getColumnIndex("restr"); 
  	    	    String cstr =  tempcursor.getString(restrColumn); 
  	    	    citystr = citystr + "/"+cstr;	    	 
  	    	   tempcursor.moveToNext();
            }  
        tempcursor.close();
        dbhelper.close();
	 
 }
   
    /**
     * Expands a three-character code with the text stored after it in citystr, up to the next "/".
     * With citystr "/ABCxyz/DEFuvw", "DEF" is found at index 8, substring(11) is "uvw" with no
     * "/", and the result is "DEFuvw". Codes not found, or of any other length, are returned
     * unchanged.
     */
    String getcity(String citycode){

   	 if(citycode.length() ==3){
   		 
   		 String tmpstr,rescode;
   		 int findex,lindex;
   		 findex = citystr.indexOf(citycode);
   		if(findex !=-1){
   			tmpstr = citystr.substring(findex+3);
   			lindex = tmpstr.indexOf("/");
   			if(lindex == -1){
   			 rescode = citycode+tmpstr;
   			}
   			else{
   			 rescode = citycode + tmpstr.substring(0,lindex);
   			}
   			
   		}
   		else{
   		  rescode = citycode;	
   		}
   		return rescode;
   	 }
   	 else{
   	    return citycode;	 
   	 }
   	
    }
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		//加入menu items
		menu.addSubMenu(0,0,0,"刷新");	
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		// Refresh hides both views and reruns the full picture-then-trace chain.
		case 0://刷新
			imageGridView.setVisibility(View.GONE);
			listview.setVisibility(View.GONE);
         updateimg();
			
			break;
			

		}
		return super.onOptionsItemSelected(item);
	}
	    
	
	/**
	 * Creates a new dialog each call and overwrites pd, so only the latest dialog can be cancelled
	 * by the handler.
	 */
	public void ShowWait(){
		pd=new ProgressDialog(this);
  		pd.setTitle("正在连接服务器");
  		pd.setMessage("请稍后。。。");
 		pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
 		pd.show();  	
 		
	}
	
	  void updateimg(){
		  // Copied into a final local because the anonymous thread needs it.
		  final String tempbagid = txtbagid;		 		 		 
	  	   ShowWait();
		  new Thread() {
			    @Override
	 			public void run() { 
				try {			
					 // The reply is trimmed before comparison; "connectFault" or "error" posts
					 // message 0.
					 String txt =  MyWebService.getpicadd(strfltdt,tempbagid).trim();
					 if(txt.equals("connectFault")||txt.equals("error")){
						   Message message=handler.obtainMessage();  
		                    message.what=0;                                             
					        handler.sendMessage(message);                    		    	 
					 }
					 else{	
					  // "anyType{}" is treated as an empty reply, which the handler reads as no
					  // pictures.
					  if(txt.equals("anyType{}")){
						  txt="";
					  }
			   	     	pristr = txt;	       				      				        				          
	                    Message message=handler.obtainMessage();  
	                    message.what=1;                                             
				        handler.sendMessage(message);        		            		         
					 }		        			            
				}
				catch (Exception e) {
					e.printStackTrace(); 
				}

			}
		}.start();	
	 }
	 
	  void showimg(){ 
		  // "[WJJ]" becomes "/" and "[M]" separates entries, so "a[WJJ]b.jpg[M]c.jpg" yields
		  // "a/b.jpg" and "c.jpg". Only the first two entries are used: an empty first entry is
		  // skipped, and a second entry is added whenever it exists.
		  String[] hisarr = pristr.replace("[WJJ]","/").split("\\[M\\]");
		  list_imageUrls.clear();
		  if(!hisarr[0].equals("")){
			  list_imageUrls.add(url + hisarr[0]);		  
		  }
		  if(hisarr.length>1){
			   list_imageUrls.add(url + hisarr[1]);	   
		  }
		  // The title shows the bag id and how many picture URLs were collected.
		  setTitle("明细信息(" + txtbagid + ")图片:" + String.valueOf(list_imageUrls.size()));   			  		  
		  imageGridView.setVisibility(View.VISIBLE);		  		   
		  madapter = new ImageAdapter(this, list_imageUrls);
		  imageGridView.setAdapter(madapter);			  		  					
	  }

	  
	  /**
	   * Strips the flight number from "(" onward, so "XX123(YY)" is sent as "XX123"; the flight
	   * date gets " 00:00:00" appended.
	   */
	  void updatetracemes(){
		  final String tempbagid = txtbagid;
		  String tempfltnr =txtfltnr;
		  int fltindex = tempfltnr.indexOf("(");
		  if(fltindex !=-1){
			  tempfltnr = tempfltnr.substring(0,fltindex);
		  }
		  final String tempflightname = tempfltnr;	
		  ShowWait();
		  new Thread() {
			    @Override
	 			public void run() { 
				try {			
					 String txt = MyWebService.mysqlgetBagTraceInfo(tempbagid,tempflightname,strfltdt + " 00:00:00");
	                // Only "connectFault" counts as a failure here; the reply is not trimmed,
	                // unlike the picture reply.
	                if(txt.equals("connectFault")){
			    	   Message message=handler.obtainMessage();  
	                   message.what=0;                                             
				        handler.sendMessage(message);                    		    	 
			    }
			    else{	
				   if(txt.equals("anyType{}")){
					  txt="";
				   }
			       trastr = txt;
	              Message message=handler.obtainMessage();  
	              message.what=2;                                             
		          handler.sendMessage(message);        		            		         
			    }		        			            
				}
				catch (Exception e) {
					e.printStackTrace(); 
				}

			}
		}.start(); 
	  }
	  
  
	  
	  
	  /**
	   * Splits the trace into records on "[M]", and each record into fields on "//". Field 0 holds
	   * the time, 1 the event category, 2 the event name and 3 the detail. Fewer than two records
	   * clear the adapter and leave the list hidden.
	   */
	  void showtra(){		  
		    final String[] hisarr = trastr.split("\\[M\\]");
			List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
			if(hisarr.length>1){

			String tempflightdata = "";
			
			// Each category keeps its last shown detail; an UPDATED event whose translated detail
			// equals that value is skipped as a repeat.
			String tempallocationdata = "";
			String tempbsmdata = "";
			
		
		    for (int k=0; k<hisarr.length; k++) {
				Map<String, Object> listItem = new HashMap<String, Object>();
	             // The -1 limit keeps trailing empty fields, so a record with an empty detail
	             // still has index 3.
	             String[] temparr= hisarr[k].split("//",-1);
					 String tempvalue = temparr[0];
					 int lastg = tempvalue.lastIndexOf("-");
					 // Keeps the text after the last "-" and turns the space into "]", so "x-y-12
					 // 08:30" becomes "[12]08:30".
					 tempvalue = "[" + tempvalue.substring(lastg + 1).replace(" ","]");
					listItem.put("no", tempvalue);
					  tempvalue = temparr[1];
					  String tempvalue2 = temparr[2];
					  String tempvalue3 =temparr[3];
					  	// Records with an empty detail produce no row.
					  	if(!tempvalue3.equals("")){
							  if(tempvalue.equals("AllocationEvent")){							  
								   // Translates sorting-mode words, drops "SP:CH" and appends the
								   // chute suffix.
								   tempvalue3 = tempvalue3.replace("Early","早到行李").replace("Normal","正常行李").replace("Close", "滑槽关闭").replace("Too late","晚到行李").replace("SP:CH","") +"号滑槽";
								  if(tempvalue2.equals("Allocation CREATED")){
									 tempvalue2 = "分拣配置信息创建"; 
								  }
								  if(tempvalue2.equals("Allocation UPDATED")){
									 tempvalue2 = "分拣配置信息更新";
									  if(tempvalue3.equals(tempallocationdata)){
										  continue;
									  }	  
								  }
								  if(tempvalue2.equals("Allocation OPENED")){
									 tempvalue2 = "分拣配置信息生效"; 
								  }
								  if(tempvalue2.equals("Allocation CLOSED")){
									 tempvalue2 = "分拣配置信息失效"; 
								  }
								  if(tempvalue2.equals("Allocation DELETED")){
									 tempvalue2 = "分拣配置信息删除"; 
								  }
								   // Stored after translation, so the repeat check compares
								   // translated text.
								   tempallocationdata = tempvalue3;
							  }
							 if(tempvalue.equals("FlightEvent")){
								    // Takes three characters starting four past "目的地" as the city
								    // code; if the marker is absent, indexOf gives -1 and
								    // characters 3 to 5 are used.
								    int curarr = tempvalue3.indexOf("目的地");
								    String citycode = tempvalue3.substring(curarr+4,curarr+7);
								    tempvalue3 = tempvalue3.replace(citycode,getcity(citycode)).replace("STD","计划起飞").replace("ETD","预计起飞").replace("ATD","实际起飞");
								  if(tempvalue2.equals("Flightdata CREATED")){
									 tempvalue2 = "航班信息创建"; 
								  }
								  if(tempvalue2.equals("Flightdata UPDATED")){
									 tempvalue2 = "航班信息更新";
									  if(tempvalue3.equals(tempflightdata)){
										  continue;
									  }	  
								  }
								  if(tempvalue2.equals("Flight departed")){
									 tempvalue2 = "航班起飞"; 
								  }
								  if(tempvalue2.equals("Flightdata DELETED")){
									 tempvalue2 = "航班信息删除"; 
								  }
								   tempflightdata = tempvalue3;								    
							 }
							 if(tempvalue.equals("BSMEvent")){
								 if(tempvalue2.equals("BSM information received")){
									 tempvalue2 = "收到行李源信息";
								  }
								  if(tempvalue2.equals("BSM UPDATED")){
									 tempvalue2 = "行李源信息更新"; 
									  if(tempvalue3.equals(tempbsmdata)){
										  continue;
									  }	  
								  }
								  if(tempvalue2.equals("BSM DELETED")){
									 tempvalue2 = "行李源信息删除"; 
								  }
								   tempbsmdata= tempvalue3;
							 }
							 if(tempvalue.equals("ItemEvent")){
								 if(tempvalue2.equals("bag CheckinEvent")){
									 tempvalue2 = "行李托运";
									 // Check-in detail ends with a position code after the last
									 // ":", which getposition replaces.
									 int tempindex = tempvalue3.lastIndexOf(":");
									 String lpos = tempvalue3.substring(tempindex +1);
								      tempvalue3= tempvalue3.replace("Area","值机岛").replace("Location","位置").replace(lpos, getposition(lpos));
								  }
								 if(tempvalue2.equals("bag ItemScannedEvent")){
									 tempvalue2 = "行李被扫描";
									 // Scanner, redirect and induction details start with a
									 // position code before the first ",".
									 int tempindex = tempvalue3.indexOf(",");
									 String fpos = tempvalue3.substring(0,tempindex);
								     tempvalue3= tempvalue3.replace("Scanner Result","扫描结果").replace("NORMAL","正常").replace("Barcode(s)","条码").replace(fpos, getposition(fpos));
								  }
								 if(tempvalue2.equals("bag AirportItemRedirectedEvent")){
									 tempvalue2 = "行李重定向";
									 int tempindex = tempvalue3.indexOf(",");
									 String fpos = tempvalue3.substring(0,tempindex);
									 String lpos = tempvalue3.substring(tempvalue3.lastIndexOf(":") +1);
								      tempvalue3= "指向位置:" +tempvalue3.replace("current position","当前位置").replace(fpos, getposition(fpos)).replace(lpos, getposition(lpos));
								  }
								 if(tempvalue2.equals("bag ItemInductedEvent")){
									 tempvalue2 = "行李进入分拣机";
									 int tempindex = tempvalue3.indexOf(",");
									 String fpos = tempvalue3.substring(0,tempindex);
									 String lpos = tempvalue3.substring(tempvalue3.lastIndexOf(":") +1);
								      tempvalue3= tempvalue3.replace("InductionMode","进入模式").replace("TRANSFER","自动").replace("KEYBOARD","人工").replace("Carrier","小车").replace(fpos, getposition(fpos)).replace(lpos, getposition(lpos));
								  }
								 if(tempvalue2.equals("bag ItemDischargedEvent")){
									 tempvalue2 = "行李下滑槽";
									 tempvalue3 = getposition(tempvalue3); 
								 }
								 if(tempvalue2.equals("bag ItemDeletedEvent")){
									 tempvalue2 = "行李当前位置";
									 int tempindex = tempvalue3.lastIndexOf(":");
									 String lpos = tempvalue3.substring(tempindex +1);
								      tempvalue3= tempvalue3.replace("Position","位置").replace(lpos, getposition(lpos));									 
								 }
								 if(tempvalue2.equals("bag ItemScreenedEvent")){
									 tempvalue2 = "行李被安检";
									 tempvalue3= tempvalue3.replace("Screening Result","安检结果").replace("CLEAR","通过").replace("REJECT","拒绝").replace("Screening Level","安检级别");
									 int tempindex = tempvalue3.lastIndexOf(":");
									 // The level is the character at index 2 of the translated
									 // text; the result keeps everything up to the last ":" and
									 // adds that level with the suffix.
									 String slevel = tempvalue3.substring(2,3);
								     tempvalue3= tempvalue3.substring(0,tempindex + 1) + slevel + "级安检"; 	 
								 }
								 if(tempvalue2.equals("bag ItemExitedEBSEvent")){
									 tempvalue2 = "行李从早到线释放";
									 tempvalue3= tempvalue3.replace("Bag released EBS","行李被释放");
									 tempvalue3 = getposition(tempvalue3);
								 }
							 }						 
					// Keys match the three TextViews bound by the SimpleAdapter below.
					listItem.put("name", tempvalue2);
					listItem.put("model", tempvalue3);
					listItems.add(listItem);
						}
					
				}
			SimpleAdapter adapter = new SimpleAdapter(this, listItems, R.layout.list3itemview,
			//要绑定的数据
			 new String[] { "no", "name", "model" },
			//每个加载项的控件id
			 new int[] { R.id.TextView_purchasewlv1, R.id.TextView_purchasewlv2,
			R.id.TextView_purchasewlv3 });
			//绑定
			 listview.setAdapter(adapter);
			 listview.setVisibility(View.VISIBLE);
			}else{

				listview.setAdapter(null);

			}
	 	  }
		
			    
	 /**
	  * Translates a position code to a readable name. Exact codes are checked first, then
	  * substrings in a fixed order where the first match wins, so order decides the outcome for
	  * codes containing several markers. Codes containing "SC", or matching nothing, are returned
	  * unchanged.
	  */
	 String getposition(String poscode){     
                 
		 if(poscode.equals("TT1")){
		    poscode = "1号分拣机" ;
	      }
		 else if(poscode.equals("MS01B")){
			 poscode = "1号分拣机" ;
		 }
		 else if(poscode.equals("TT2")){
				 poscode = "2号分拣机" ;
			 }
		 else if(poscode.equals("MS02B")){
			 poscode = "2号分拣机" ;
		 }
		 else if(poscode.equals("HB3")){		
			 poscode = "三级安检";
		 }
		 else{
			 if(poscode.indexOf("SC") !=-1){
			 }
			 else{
					  if(poscode.indexOf(".CH") !=-1){
						  // For example "MS01B.CH12" becomes "1号分拣机.CH12", then "1号分拣机12号滑槽".
						  poscode = poscode.replace("MS01B","1号分拣机").replace("MS02B","2号分拣机");
						  poscode = poscode.replace(".CH","") + "号滑槽";
					  }
					  else{
						   if(poscode.indexOf("DV") !=-1){
									  poscode = poscode + "(垂直分流器)";
							   }
							 else{
								 if(poscode.indexOf("Sorter") !=-1){
									 poscode = poscode.replace("Sorter1","1号分拣机").replace("Sorter2","2号分拣机");
								 }
								 else{
									   if(poscode.indexOf("EB") !=-1){
											 poscode = poscode +"(早到线)";
										  }
									  else{
										   if(poscode.indexOf("CB") !=-1){
												  poscode = poscode + "(输送机)";
										  }
										  else{
											  if(poscode.indexOf("XR") !=-1){
												  poscode = poscode + "(安检机)";
											  }
											  else{
												  if(poscode.indexOf("AIU") !=-1){
													  // For example "AIU2TT1" becomes "2TT1", then
													  // "2号导入台(1", then "2号导入台(1号分拣机)".
													  poscode = poscode.replace("AIU","").replace("TT","号导入台(");
													  poscode = poscode+ "号分拣机)";
												  }
												  else{
													 if(poscode.indexOf("IND") !=-1){
													    poscode = poscode.replace("MS01B","1号分拣机").replace("MS02B","2号分拣机");
														poscode = poscode.replace(".IND","") + "号导入台";
													 }
													 else{
														 if(poscode.indexOf("CA") !=-1){
															 poscode = poscode.replace("MS01B","1号分拣机").replace("MS02B","2号分拣机");
															 poscode = poscode.replace(".CA","") + "号小车";
														 }
														 else{
															// Last fallback: any remaining code containing "E"
															// gets the early-line suffix.
															if(poscode.indexOf("E") !=-1){
															    poscode = poscode+ "(早到线)";
															}
														 }
													 }
												  }
											  }
										  }
									  }
								 }
							 }
					  }
			 }
			
		 }
		 return poscode; 
	 }
	  		
	// 启动图片详细界面
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(BagDetailActivity.this, ImageDetailActivity.class);
			// Opens the detail screen on the tapped index with the whole static URL list;
			// ImageType 0 is passed along with them.
			intent.putExtra("extra_image", (int) id);
			intent.putExtra("list_imageUrls", list_imageUrls);
			intent.putExtra("ImageType",0);
			startActivity(intent);
		}
	};
	
	
	/**
	 * Feeds the URL list to the grid, creating or reusing ImageViews and leaving image loading to
	 * the activity's ImageLoader.
	 */
	private class ImageAdapter extends BaseAdapter {
		
		private AbsListView.LayoutParams mImageViewLayoutParams;
		private final Activity mContext;
		List<String> list_imageUrls = new ArrayList<String>();
		public ImageAdapter(Activity context,List<String> imageUrls) {
			this.mContext = context;
			this.list_imageUrls = imageUrls;
			// Height is a third of the screen width times 1.5, for example 1080 / 3 = 360, and 360
			// × 1.5 gives 540.
			int width = (int) (context.getResources().getDisplayMetrics().widthPixels / 3 * 1.5);
			 mImageViewLayoutParams = new AbsListView.LayoutParams(
	                    ViewGroup.LayoutParams.FILL_PARENT, width);
			
		}

		@Override
		public int getCount() {
			return list_imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return list_imageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			ImageView imageView;
			// Recycled views are reused, and only new ones get the scale type and layout params.
			if (convertView == null) {
				imageView = new ImageView(mContext);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageView.setLayoutParams(mImageViewLayoutParams);
			} else {
				imageView = (ImageView) convertView;
			}
			
			Log.e("ad", "position ==  "+position);
			
			// The loader is called for every bind, including recycled views, so each view gets the
			// image for its current position.
			imageLoader.DisplayImage(list_imageUrls.get(position),imageView);
			return imageView;
		}
	}
}
