/*
 * Lays out the ten tutorial drawables in a GridView through PageAdapter. When one is tapped, the
 * activity finishes with RESULT_OK and the tapped index. The index equals the pages array index,
 * so the caller can turn straight to that page.
 */
package com.valrarix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * Shows the ten tutorial pages in a grid. Started for result 100 by GalleryActivity; a tapped
 * page is returned under "position".
 */
public class SeeAll extends Activity {

	/**
	 * The same pages, in the same order, as GalleryActivity's AddImgAdp.
	 */
	private int[] pages = { R.drawable.photo1, R.drawable.photo2,
			R.drawable.photo3, R.drawable.photo4, R.drawable.photo5,
			R.drawable.photo6, R.drawable.photo7, R.drawable.photo8,
			R.drawable.photo9, R.drawable.photo10 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.see_all);

		GridView grid = (GridView) findViewById(R.id.see_all_grid);
		grid.setAdapter(new PageAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				Intent data = new Intent();
				// position is zero-based, so the first page returns 0 and the tenth returns 9.
				data.putExtra("position", position);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Item and id both equal the position. getView indexes pages directly, so the count must stay
	 * pages.length.
	 */
	class PageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return pages.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is made for every call. Each cell fills the column width and is 240
			// pixels tall.
			ImageView page = new ImageView(SeeAll.this);
			page.setLayoutParams(new GridView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 240));
			page.setScaleType(ImageView.ScaleType.FIT_CENTER);
			page.setImageResource(pages[position]);
			return page;
		}
	}
}
