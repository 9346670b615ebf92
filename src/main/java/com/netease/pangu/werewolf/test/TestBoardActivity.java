/*
 * Opens a pager of six TestBoardFragment pages, each given its index and its own phone string
 * built from a ten-character prefix.
 */
package com.netease.pangu.werewolf.test;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.netease.pangu.werewolf.R;

public class TestBoardActivity extends android.support.v7.app.AppCompatActivity {

	public static void start(Context context, String prefix) {
		Intent intent = new Intent(context, TestBoardActivity.class);
		intent.putExtra("prefix", prefix);
		context.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test_board);

		String prefixPhone = getIntent().getStringExtra("prefix");
		// A missing or shorter prefix falls back to the ten-digit default; a longer one is cut to
		// its first ten characters, e.g. "139123456789" becomes "1391234567".
		if (prefixPhone == null || prefixPhone.length() < 10) {
			prefixPhone = "1300000000";
		}

		prefixPhone = prefixPhone.substring(0, 10);

		String[] phones = new String[6];
		for (int i = 0; i < 6; i++) {
			// Appends the digit 0 to 5, giving eleven-character strings such as "13000000003" for
			// page 3.
			phones[i] = prefixPhone + i;
		}

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new TestPagerAdapter(getSupportFragmentManager(), phones));
		// A limit of six keeps every page's fragment alive while swiping, instead of the default
		// of one page on each side.
		pager.setOffscreenPageLimit(phones.length);
	}

	public static class TestPagerAdapter extends FragmentPagerAdapter {
		private final String[] phones;

		public TestPagerAdapter(FragmentManager fm, String[] phones) {
			super(fm);
			this.phones = phones;
		}

		@Override
		public int getCount() {
			return phones.length;
		}

		@Override
		public Fragment getItem(int position) {
			TestBoardFragment fragment = new TestBoardFragment();

			Bundle args = new Bundle();
			args.putString("phone", phones[position]);
			args.putInt("index", position);

			fragment.setArguments(args);

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title pairs the phone with its index, e.g. "13000000002@2".
			return phones[position] + "@" + position;
		}
	}
}
