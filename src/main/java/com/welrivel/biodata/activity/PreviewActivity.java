package com.welrivel.biodata.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.welrivel.biodata.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a template's preview image, from the "IMAGE" extra.
 */
public class PreviewActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        ImageView img_preview = findViewById(R.id.img_preview);
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("IMAGE"), img_preview);
    }
}
