/*
 * Runs the launcher screen under Robolectric with native graphics against the test app server. It
 * polls until every visible cell has a name and a loaded picture, prints each row's names and
 * draws the window into target/screen.png. Rows are read from the ListView's children, which exist
 * only after layout, so each check advances the main looper first.
 */
package com.landevik.wenjin.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.gold.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The program's start under Robolectric, run by "mvn -B test -Dtest=AppStart": launches the launcher
 * against the app-server stand-in, prints the rows as the screen shows them and saves target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends WithAppServer
{
	@Test
	public void start() throws Exception
	{
		BeautyContestRoundOneActivity activity = Robolectric.setupActivity(BeautyContestRoundOneActivity.class);
		ViewGroup list = activity.findViewById(R.id.xlist_round_one);
		List<List<String>> rows = new ArrayList<List<String>>();
		waitFor(() -> {
			// Each check lets 20 ms of main-looper time pass, so posted work such as the request
			// answer and the image loads can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// Rebuilt from scratch on every check, so the printed rows match the last check.
			rows.clear();
			boolean loaded = true;
			for (int i = 0; i < list.getChildCount(); i++)
			{
				// Only LinearLayout children are rows; the header and footer are TextViews and are
				// skipped.
				if (list.getChildAt(i) instanceof LinearLayout)
				{
					List<String> row = new ArrayList<String>();
					ViewGroup cells = (ViewGroup) list.getChildAt(i);
					for (int j = 0; j < cells.getChildCount(); j++)
					{
						View cell = cells.getChildAt(j);
						if (cell.getVisibility() == View.VISIBLE)
						{
							row.add(((TextView) cell.findViewById(R.id.tv_beauty_cell_name)).getText().toString());
							// Any visible cell still without a drawable fails the check, so the
							// screenshot waits for all pictures.
							loaded &= ((ImageView) cell.findViewById(R.id.iv_beauty_cell_photo)).getDrawable() != null;
						}
					}
					rows.add(row);
				}
			}
			// An empty list also counts as not loaded, so the check can't pass before the answer
			// arrives.
			return loaded && !rows.isEmpty();
		});
		for (List<String> row : rows)
		{
			System.out.println(String.join("  ", row));
		}
		View screen = activity.getWindow().getDecorView();
		// Sized from the decor view, which has real dimensions after setupActivity has laid it
		// out.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved as target/screen.png");
	}
}
