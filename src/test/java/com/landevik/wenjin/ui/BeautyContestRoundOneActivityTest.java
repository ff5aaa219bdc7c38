package com.landevik.wenjin.ui;

import static org.junit.Assert.assertNotNull;

import com.calbedor.gold.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BeautyContestRoundOneActivityTest
{
	@Test
	public void opensWithItsList()
	{
		BeautyContestRoundOneActivity activity = Robolectric.setupActivity(BeautyContestRoundOneActivity.class);
		assertNotNull(activity.findViewById(R.id.xlist_round_one));
	}
}
