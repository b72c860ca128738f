/*
 * Main screen holding a three-page swipe view: a grid of mangas, a list of other apps and a
 * community web page. onCreate reads the MangaList passed in under "info" and opens the
 * preferences that store a per-language manga order. It also shows an update dialog when the list
 * reports a newer version than the installed one. MyAdapter creates SimpleTextFragment pages, and
 * each page reads mangaList, lang, preferences and editor from its host activity, so these must be
 * set before any page is built. The action bar adds a Facebook link, an info page and a home
 * button.
 */
package com.dravivio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.androidquery.AQuery;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.dravivio.adapter.Product;
import com.dravivio.adapter.ProductRow;
import com.dravivio.model.Manga;
import com.dravivio.model.MangaList;

import java.io.IOException;
import java.util.List;

public class MainPagerActivity extends SherlockFragmentActivity 
{
    /**
     * Page count; getPageTitle and onCreateView handle positions 0, 1 and 2.
     */
    static final int NUM_ITEMS = 3;
    MyAdapter mAdapter;
    ViewPager mPager;
    MangaList mangaList;
    AQuery aq;
    String lang;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;
	
	public void onResume(Bundle savedInstanceState)
	{
		super.onResume();
        setContentView(R.layout.main_pager_layout);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main_pager_layout);
        
        // The tab strip is found inside the inflated layout, so this step has to follow
        // setContentView.
        PagerTabStrip pagerTabStrip = (PagerTabStrip) findViewById(R.id.pts);
        pagerTabStrip.setDrawFullUnderline(true);
        pagerTabStrip.setTabIndicatorColor(Color.RED);
        pagerTabStrip.setBackgroundResource(R.drawable.row_rounded_corner);
        
		aq = new AQuery(this.getApplicationContext());
        mAdapter = new MyAdapter(getSupportFragmentManager(),this);
        mPager = (ViewPager)findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
		// Resource value for the current locale; it prefixes the preference key of the stored sort
		// order.
		lang= getResources().getString(R.string.lang);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The launching intent must carry a MangaList under "info", because the version check
        // below reads it right away.
        mangaList = (MangaList)getIntent().getSerializableExtra("info");
        
        // One editor is kept for the life of the activity and reused by the grid listener for each
        // reorder.
        preferences = getSharedPreferences(getResources().getString(R.string.database), Activity.MODE_PRIVATE);
        editor= preferences.edit();
        
		try 
		{
			PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0);
			
			// The list's version is compared with the installed versionCode: 12 against 11 shows
			// the dialog, while equal values show nothing.
			if(mangaList.getVersion() > info.versionCode)
			{
		        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		        // The dialog is not cancelable, so back does not close it and only the two buttons
		        // do; "Update now!" opens the URL from the list with an ACTION_VIEW intent.
		        alt_bld.setMessage(mangaList.getInfoVersion()).setCancelable(
		                false).setPositiveButton("Update now!",
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) 
		                    {
		                        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(mangaList.getUrlVersion())));
		                    }
		                }).setNegativeButton("Cancel",
		                new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int id) 
		                    {                    
	                    dialog.cancel();
		                    }
		                });
		        AlertDialog alert = alt_bld.create();
		        alert.setTitle("New version is available!");
		        alert.setIcon(R.drawable.icon_naruto);
		        alert.show();

			}
		} catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * FragmentPagerAdapter keeps each created fragment in the fragment manager and calls getItem
	 * only for a position that has no fragment yet.
	 */
	public class MyAdapter extends FragmentPagerAdapter 
	{

		/**
		 * Context used only to read the tab title strings.
		 */
		Context c;
	    public MyAdapter(FragmentManager fm, Context c) 
	    {
	        super(fm);
	        this.c=c;
	    }
	    @Override
	    public int getCount() { return MainPagerActivity.NUM_ITEMS; }
	    
	    @Override
	    public CharSequence getPageTitle(int position) 
	    {
	        // Generate title based on item position
	    	CharSequence title="";
	        // A position outside 0 to 2 keeps the empty title.
	        switch (position) 
	        {
	            case 0: title=c.getResources().getString(R.string.page_manga);break;
	            case 1: title=c.getResources().getString(R.string.page_news);break;
	            case 2: title=c.getResources().getString(R.string.page_comunidad);break;
	        }
	        return title;
	    }    
	    @Override
	    public Fragment getItem(int position) 
	    {
	    	SimpleTextFragment frag= new SimpleTextFragment();
	    	// onCreateView picks the layout from the "position" argument, which the fragment
	    	// manager keeps when it re-creates the fragment.
	    	Bundle args= new Bundle();
	    	args.putInt("position", position);
	    	frag.setArguments(args);
	        return frag;
	    }
	}
	@Override
	public void onStart() 
	{
		super.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	
	/**
	 * Static, so that the fragment manager can re-create it. It reads mangaList, lang, preferences
	 * and editor from the activity that holds it.
	 */
	public static class SimpleTextFragment extends SherlockFragment 
	{
	    /**
	     * Read from the "position" argument in each onCreateView.
	     */
	    private int mPosition;
	    
	    /**
	     * Grid click handler. Its position is used as an index into mangaList.getMangas(), so the
	     * grid adapter must show the mangas in that list's order.
	     */
	    AdapterView.OnItemClickListener manga_listener=
	    		new AdapterView.OnItemClickListener() 
		{
	    	public void onItemClick(AdapterView<?> parent, View v, final int position, long id) 
	    	{
	    		
	    		// The host must be a MainPagerActivity, since its fields are read directly.
	    		MainPagerActivity activity= (MainPagerActivity) getActivity();
	    		try
	    		{
		            	try {
							// Move the selected manga to the front of the stored sort order
							ObjectMapper objectMapper= new ObjectMapper();
							// "<lang>_sort" holds a JSON array of manga ids. A missing key reads
							// as an empty list.
							String jsonArray= activity.preferences.getString(activity.lang+"_sort", "[]");
			            	// Jackson binds the array to a raw List; for an array of JSON strings
			            	// the elements are Strings, which remove below matches by equality.
			            	List<String> list= objectMapper.readValue(jsonArray, List.class);
			            	
			            	// The tapped manga's id moves to the front, e.g. ["a","b","c"] with "c"
			            	// tapped becomes ["c","a","b"]. The grid keeps its order until it is
			            	// rebuilt, so the id is found by value, not by grid position.
			            	String mangaId= activity.mangaList.getMangas().get(position).getId();
			            	// Only the first equal entry is removed, and an id not yet stored is
			            	// simply added at the front.
			            	list.remove(mangaId);
			            	list.add(0,mangaId);
			            	
			            	jsonArray=objectMapper.writeValueAsString(list);
			            	
			            	Log.i("SORT", jsonArray);
			            	
			            	activity.editor.putString(activity.lang+"_sort", jsonArray);
			            	// commit writes to storage before it returns, so the new order is
			            	// saved before the next activity starts.
			            	activity.editor.commit();
								
									
						} catch (IOException e) {
							// A read or write failure skips only the reorder: this catch sits
							// inside the outer try, so the manga still opens.
							e.printStackTrace();
						}
	    		
	    		// The manga at the same index is passed to MangaListActivity under "manga".
	    		final Manga manga = activity.mangaList.getMangas().get(position);			
	    		Intent i = new Intent(getActivity(), MangaListActivity.class);
				i.putExtra("manga", manga);
				EasyTracker easyTracker = EasyTracker.getInstance(getActivity().getApplicationContext());
				// The event action joins the language with "/manga_selection", e.g.
				// "en/manga_selection", and the label is the manga id.
				easyTracker.send(MapBuilder
					      .createEvent("main_pager",     // Event category (required)
					                   getResources().getString(R.string.lang) + "/manga_selection",    			        // Event action (required)
					                   manga.getId(),  // Event label
					                   null)            // Event value
					      .build()
				);
				startActivity(i);
	    		}
	    		catch(Resources.NotFoundException e)
	    		{
	    			// Reached if the lang string is missing; the exception comes while building
	    			// the event, before startActivity, so the manga does not open.
	    			e.printStackTrace();
	    		}
	        	
	    	};
		};
	    
	  
	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	    {
	        View v = null;
	        mPosition= getArguments().getInt("position");
	        switch (mPosition) 
	        {
	        	case 0:
	        		// Inflating with a null parent returns the layout's root view unattached, and
	        		// the fragment manager then adds it to the pager.
	        		v = inflater.inflate(R.layout.manga_grid_layout, null);	        		
	        		GridView gridview = (GridView) v.findViewById(R.id.gridview);
	        		// The grid adapter gets the host's mangaList, the same list that the click
	        		// handler indexes.
	        		gridview.setAdapter(new MangaGridAdapter(getActivity(), ((MainPagerActivity) getActivity()).mangaList));
	
	        		gridview.setOnItemClickListener(manga_listener);
	        		break;
	        		
	    		case 1:

	    	    	v = inflater.inflate(R.layout.product_layout, null);
	    	    	
	    	    	
	    	    	// One logo bitmap is shared by the last three rows.
	    	    	Bitmap bm2 = BitmapFactory.decodeResource(getResources(),R.drawable.md_logo);
	    	    	
	    	    	// The row order here fixes what each index means in the click handler below.
	    	    	ProductRow[] datos = new ProductRow[] 
					    		{
	   	        				new ProductRow("ZombieDroid", "All your favourites comics about Zombies!", "",BitmapFactory.decodeResource(getResources(),R.drawable.zd_logo_64)),
	   	        				new ProductRow(getResources().getString(R.string.app_frases), getResources().getString(R.string.app_frases_lema),getResources().getString(R.string.app_frases_content), bm2),
	    	        			new ProductRow("Test de Orientacion Vocacional", "Descubre tu futuro profesional!", "Mi Test de Orientacion Vocacional analiza todas las caracteristicas y opiniones personales que tienes y te muestra como resultado el porcentaje de logro que te ayudara a decidir que carrera profesional elegir.",bm2),
	    	        			new ProductRow("Horoscopo y galletas", "Que te deparan los astros...", "Tienes suerte en el amor?, te preocupa tu estado laboral y tu salud?, pues este horoscopo te ayudara a decidir lo correcto, ademas te regalamos unas galletas de la fortuna divertidas.",bm2)
	        				};
	    	    	    
					
					Product adapter = new Product(getActivity(), datos);
					ListView lstOpciones = (ListView)v.findViewById(R.id.lv_product);
					
					if(lstOpciones==null)
						Log.i("INFO","NULO!!");
									
					lstOpciones.setOnItemClickListener(
							new AdapterView.OnItemClickListener() {
							      public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
							      {
							    	  EasyTracker easyTracker = EasyTracker.getInstance(getActivity().getApplicationContext());
									  easyTracker.send(MapBuilder
											      .createEvent("main_pager",     // Event category (required)
											                   getResources().getString(R.string.lang) + "/more",    			        // Event action (required)
											                   String.valueOf(position),  // Event label
											                   null)            // Event value
											      .build()
									  );
							    	  if(position==0)
							    	  {
							    	        Intent intent = new Intent(Intent.ACTION_VIEW);
							    	        intent.setData(Uri.parse("market://details?id="+"com."+"zombiedroid"));
							    	        startActivity(intent);
							        	}
							    	  if(position==1)
							    	  {
							    	        Intent intent = new Intent(Intent.ACTION_VIEW);
							    	        intent.setData(Uri.parse("market://details?id="+"com."+"frases_amor_celebres"));
							    	        startActivity(intent);
							        	}
							    	  if(position==2)
							    	  {
							    	        Intent intent = new Intent(Intent.ACTION_VIEW);
							    	        intent.setData(Uri.parse("market://details?id="+"com."+"tov_android"));
							    	        startActivity(intent);
							        	}
							    	  
							    	  
							    	  if(position==3)
							    	  {
							    	        Intent intent = new Intent(Intent.ACTION_VIEW);
							    	        intent.setData(Uri.parse("market://details?id="+"com."+"horoscopo_galletas_android"));
							    	        startActivity(intent);
							        	}
							        }
							      });
					lstOpciones.setAdapter(adapter);	          		
	    			break;
	    		case 2:
	    			
	    			// Same page choice as the Comunidad activity: "zh-rCN" and "de" load the
	    			// English page, and other languages load their own.
	    			v = inflater.inflate(R.layout.activity_comunidad, null);
	    			WebView myWebView = (WebView) v.findViewById(R.id.webView1);
	    			WebSettings webSettings = myWebView.getSettings();
	    			webSettings.setJavaScriptEnabled(true);
	    			if(getResources().getString(R.string.lang).equals("zh-rCN"))
	    				myWebView.loadUrl("https://reader-site.example/resources/en.comments.html");
	    			else if(getResources().getString(R.string.lang).equals("de"))
	    				myWebView.loadUrl("https://reader-site.example/resources/en.comments.html");
	    			else
	    				myWebView.loadUrl("https://reader-site.example/resources/"+getResources().getString(R.string.lang)+".comments.html");
	        		break;
	        }
	        // Null for any position other than 0, 1 or 2.
	        return v;
	    }
	    

	}
	
	/**
	 * Adds two always-visible action items in group 1, whose ids 1 and 2 are the cases matched in
	 * onOptionsItemSelected. Returning true shows the menu.
	 */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) 
	{
    	// Menu Opciones
	    menu.add(1,1,1,"Facebook Page").setIcon(R.drawable.fb_icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    menu.add(1,2,2,"Info").setIcon(android.R.drawable.ic_dialog_info).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
		
	public final void Facebook()
	{
		Intent intent = new Intent (Intent.ACTION_VIEW);
		intent.setData (Uri.parse("fb://group/000000000000000"));
		// MATCH_DEFAULT_ONLY counts only activities that accept the default category, which
		// startActivity needs in order to resolve this implicit intent.
		PackageManager pm =MainPagerActivity.this.getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		// Fall back to the web page when no app handles the fb:// link
		if (list.size() == 0) 
			intent.setData(Uri.parse("https://www.facebook.com/groups/examplegroup/"));
		MainPagerActivity.this.startActivity(intent);
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) 
	{
		// Set to true for each item handled here; any other id takes the superclass's result.
		boolean Valor=false;
		switch(item.getItemId()){
        case 1:
        {
        	Facebook();
        	Valor=true;
        	break;
        }  	
        case 2:
        {
        	Intent i = new Intent(this, InfoActivity.class);
			try {
				// The whole MangaList goes under "text", so InfoActivity must read it as that
				// type.
				i.putExtra("text", mangaList);
			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
			startActivity(i);
        	Valor=true;
        	break;
        }
        // The home button is enabled in onCreate by setDisplayHomeAsUpEnabled.
        case android.R.id.home:
        {
            Intent intent = new Intent (this, WelcomeActivity.class);
            // With CLEAR_TOP, a WelcomeActivity already in the task is brought forward and the
            // activities above it are finished.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Valor=true;
        	break;
        }
	 	default:
        {
	 		Valor=super.onOptionsItemSelected(item);
	 		break;
	 	}
	 	
		}
        return Valor;
    }
	
	
}
