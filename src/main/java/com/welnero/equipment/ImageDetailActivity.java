/*
 * Shows one photo full screen: it reads the url list and index from the intent, then has an
 * ImageLoader sized to the display fetch and show that url. Without extra_image the first url is
 * shown.
 */
package com.welnero.equipment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.welnero.bagquery.R;

import java.util.ArrayList;

/**
 * Shows one of BagDetailActivity's photos whole: extra_image is its index in list_imageUrls.
 */
public class ImageDetailActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagedetail);
        Intent intent = getIntent();
        ArrayList<String> list_imageUrls = (ArrayList<String>) intent.getSerializableExtra("list_imageUrls");
        int index = intent.getIntExtra("extra_image", 0);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ImageView imageView = (ImageView) findViewById(R.id.imageView_detail);
        // Passing the screen size makes the loader shrink a large photo by the biggest power of
        // two that still keeps it at least screen-sized.
        new ImageLoader(this, dm.widthPixels, dm.heightPixels).DisplayImage(list_imageUrls.get(index), imageView);
    }
}
