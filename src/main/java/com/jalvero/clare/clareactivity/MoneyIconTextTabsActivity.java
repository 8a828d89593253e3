/*
 * Hosts a three-page tabbed screen: a beneficiary list, a transaction list and an add-beneficiary
 * form, each a fragment in a ViewPager. onCreate sets up the window, session, progress dialog and
 * toolbar, then calls tabmainfunction. tabmainfunction builds the pager adapter, picks the opening
 * page from whether the shared Constant.CLARE_BENELIST has entries, links the TabLayout, and then
 * swaps each tab for an inflated icon-and-text view. That order matters, because the custom views
 * go onto tabs that exist only after the TabLayout is linked to a populated pager.
 */
package com.jalvero.clare.clareactivity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalvero.R;
import com.jalvero.appsession.SessionManager;
import com.jalvero.clare.clarefragments.BenefListFragment;
import com.jalvero.clare.clarefragments.CreateBenefFragment;
import com.jalvero.clare.clarefragments.TransListFragment;
import com.jalvero.config.AppConfig;
import com.jalvero.listener.RequestListener;
import com.jalvero.utils.Constant;

import java.util.ArrayList;
import java.util.List;

public class MoneyIconTextTabsActivity extends AppCompatActivity implements RequestListener{

	public static final String TAG =MoneyIconTextTabsActivity.class.getSimpleName() ;
	public ViewPager viewPager;
	public TabLayout tabLayout;
	public Toolbar toolbar;
	public TextView name, no;
	public Bundle _savedInstanceState;
	public RequestListener requestListener;
	public static long BACK_PRESS=0;
	public Context CONTEXT;
	public CoordinatorLayout coordinatorLayout;
	public Snackbar snackbar;
	public int position0=0, position2 =2;
	public SessionManager session;
	public ProgressDialog pDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		/* To hide keyboard at start activity*/
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clare_icon_text_tabs);
		CONTEXT = this;
		AppConfig.CONTEXTDATA=this;
		_savedInstanceState= savedInstanceState;
		requestListener = this;
		session= new SessionManager(getApplicationContext());
		// The user cannot dismiss the dialog; it closes only through hideDialog.
		pDialog=new ProgressDialog(CONTEXT);
		pDialog.setCancelable(false);
		coordinatorLayout = findViewById(R.id.coordinator);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// The title joins the CLAREMSG name with the session's customer value, built as name + "(
		// " + customer + " )".
		toolbar.setTitle(Constant.CLAREMSG.getName()+"( "+session.getPrefCustomer()+" )");
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// A failure anywhere in the tab setup is recorded to Crashlytics instead of ending
		// onCreate, so the activity still shows with its toolbar.
		try {
			position0=0;
			tabmainfunction();
		}catch(Exception e){
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

//-----------------------------------------------------------------------------------------------
	public final void tabmainfunction(){

		try {

			//Initializing the ViewPager Object
			viewPager = (ViewPager) findViewById(R.id.viewpager);
			//Adding the Adapter to the ViewPager
			setupViewPager(viewPager);
			viewPager.setCurrentItem(position0);
			// Opens on the list page when the beneficiary list has entries, and on the Add page at
			// index 2 when it is empty. A null list throws here, and the catch below logs it
			// before the TabLayout is linked.
			if (Constant.CLARE_BENELIST.size() > 0) {
				viewPager.setCurrentItem(position0);
			} else {
				viewPager.setCurrentItem(position2);
			}
			//Initiating the tablayout
			tabLayout = (TabLayout) findViewById(R.id.tabs);
			// Creates one tab per adapter page. This must come before setupTabIcons, whose
			// getTabAt calls would find no tabs otherwise.
			tabLayout.setupWithViewPager(viewPager);
			// Iterate over all tabs and set the custom view
			setupTabIcons();

		}catch (Exception e){
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().log(TAG);
			FirebaseCrashlytics.getInstance().recordException(e);
		}



	}


	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	/**
	 * Gives each tab an inflated custom_tab TextView with a string label and an icon in the top
	 * drawable slot, so the icon sits above the text. It assumes exactly three tabs, matching the
	 * three pages added in setupViewPager.
	 */
	public final void setupTabIcons() {
		TextView tabOne=(TextView)LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		tabOne.setText(getApplicationContext().getResources().getString(R.string.Beneficiaries));
		tabOne.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_bene,0, 0);
		tabLayout.getTabAt(0).setCustomView(tabOne);

		TextView tabTwo=(TextView)LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		tabTwo.setText(getApplicationContext().getResources().getString(R.string.imps_trans));
		tabTwo.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_benlist,0, 0);
		tabLayout.getTabAt(1).setCustomView(tabTwo);

		TextView tabThree=(TextView)LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
		tabThree.setText(getApplicationContext().getResources().getString(R.string.add_ben));
		tabThree.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.ic_addben,0, 0);
		tabLayout.getTabAt(2).setCustomView(tabThree);
	}

	/**
	 * The order of addFrag calls fixes the page indices used elsewhere: 0 is the list, 1 the
	 * transactions and 2 the add form. The titles given here are hidden on screen by the custom
	 * tab views.
	 */
	public final void setupViewPager(ViewPager viewPager) {
		ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
		adapter.addFrag(new BenefListFragment(), "Beneficiary");
		adapter.addFrag(new TransListFragment(), "Transaction");
		adapter.addFrag(new CreateBenefFragment(), "Add");
		viewPager.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Both helpers check isShowing first, so repeated calls neither show twice nor dismiss a
	 * dialog that is not shown.
	 */
	public final void showDialog() {
		if (!pDialog.isShowing())
			pDialog.show();
	}

	public final void hideDialog() {
		if (pDialog.isShowing())
			pDialog.dismiss();
	}

	@Override
	public void onStatus(String status, String msg) {
	}


	/*
		 * adapter
		 * */
		public class ViewPagerAdapter extends FragmentPagerAdapter {
			/**
			 * The two lists run in parallel: index i holds a page and its title. addFrag is the
			 * only method here that adds to them, and it keeps them the same length.
			 */
			public final List<Fragment> mFragmentList = new ArrayList<>();
			public final List<String> mFragmentTitleList = new ArrayList<>();

			public ViewPagerAdapter(FragmentManager manager) {
				super(manager);
			}

			@Override
			public Fragment getItem(int position) {
				return mFragmentList.get(position);
			}

			@Override
			public int getCount() {
				return mFragmentList.size();
			}

			public void addFrag(Fragment fragment, String title) {
				mFragmentList.add(fragment);
				mFragmentTitleList.add(title);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return mFragmentTitleList.get(position);
			}

		}
	}
