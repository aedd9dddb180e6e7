/*
 * Shows a sectioned list of regions read from the province.xml asset and returns the tapped entry
 * to the caller. getCategory collects the section names, and getContent collects the entries under
 * one named section. init flattens them into mList as a header item followed by that section's
 * content items, which ProvinceListAdapter displays. A tap maps the flat position back to a
 * section and an index, then returns the name under "cust_area" with ConstantUtils.AREA_BACK_CODE
 * and closes. Both parsers open the asset anew on each call and return null if reading or parsing
 * throws.
 */
package com.quatenex.hanyuqiao.activity.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.adapter.my.ProvinceListAdapter;
import com.quatenex.hanyuqiao.base.BaseActivity;
import com.quatenex.hanyuqiao.entity.my.ProvinceEntity;
import com.quatenex.hanyuqiao.model.my.ProvinceListInterface;
import com.quatenex.hanyuqiao.utils.ConstantUtils;
import com.quatenex.hanyuqiao.widgetview.ProvinceCategoryItem;
import com.quatenex.hanyuqiao.widgetview.ProvinceContentItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class ProvinceActivity extends BaseActivity {
    private ProvinceListAdapter mAdapter;
    private ListView provinceListView;
    private Context mContext;
    private LayoutInflater mInflater;
    private ImageView toBack;
    private ArrayList<ProvinceListInterface> mList;
    private ProvinceContentItem mContentItem;
    private ProvinceEntity contentItem;


    @Override
    public void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_province);
        mContext = this;
        mInflater = LayoutInflater.from(mContext);
        init();
    }

    private void init() {

        toBack = (ImageView) findViewById(R.id.iv_back);
        toBack.setOnClickListener(new MyOnClickListener(0));

        provinceListView = (ListView) findViewById(R.id.province_list);
        provinceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private String custArea;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ranges assume fixed section sizes: header at 0 and four entries at 1 to 4,
                // header at 5 and entries at 6 to 7, header at 8 and entries at 9 to 13, and
                // header at 14 with entries from 15 on. For example, position 7 falls in the
                // second section and picks that section's entry at index 1.
                if (position < 5) {
                    custArea = getContent(getCategory().get(0)).get(position - 1);
                }
                if (position > 5 && position < 8) {
                    custArea=getContent(getCategory().get(1)).get(position - 6);
                }
                if (position > 8 && position < 14) {

                    custArea=getContent(getCategory().get(2)).get(position - 9);
                }

                if (position > 14) {

                    custArea=getContent(getCategory().get(3)).get(position - 15);
                }
                Intent intent=new Intent();
                intent.putExtra("cust_area",custArea);
                setResult(ConstantUtils.AREA_BACK_CODE,intent);
                finish();
            }
        });

        mList = new ArrayList<ProvinceListInterface>();
        // Each section adds one header row and then one content row per entry, which gives the
        // flat positions that the tap handler decodes.
        for (int i = 0; i < getCategory().size(); i++) {
            ProvinceCategoryItem mCategoryItem = new ProvinceCategoryItem(getCategory().get(i));
            mList.add(mCategoryItem);
            for (int j = 0; j < getContent(getCategory().get(i)).size(); j++) {
                contentItem = new ProvinceEntity();
                contentItem.setTitle(getContent(getCategory().get(i)).get(j));
                mContentItem = new ProvinceContentItem(contentItem);
                mList.add(mContentItem);
            }
        }
        mAdapter = new ProvinceListAdapter(mList, mContext);
        provinceListView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {

    }

    private List<String> getCategory() {
        List<String> categoryList = new ArrayList<String>();
        try (InputStream in = getAssets().open("province.xml")) {
            XmlPullParser xppCategory = Xml.newPullParser();
            xppCategory.setInput(in, "UTF-8");
            boolean nextRead = false;
            // A key element whose text is "state" arms nextRead, and the next string element's
            // text is taken as a section name before the flag is cleared.
            while (xppCategory.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xppCategory.getEventType() == XmlPullParser.START_TAG) {
                    String name = xppCategory.getName();
                    if ("key".equals(name)) {
                        // next() moves from the start tag to its text node, so getText returns the
                        // element's content.
                        xppCategory.next();
                        String value = xppCategory.getText();
                        if ("state".equals(value)) {
                            nextRead = true;
                        }
                    } else if ("string".equals(name) && nextRead) {
                        xppCategory.next();
                        categoryList.add(xppCategory.getText());
                        nextRead = false;
                    }
                }
                xppCategory.next();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
            }
            return null;
        }
        return categoryList;
    }

    private List<String> getContent(String provinceName) {
        List<String> contentList = new ArrayList<String>();
        try (InputStream in = getAssets().open("province.xml")) {
            XmlPullParser xppContent = Xml.newPullParser();
            xppContent.setInput(in, "UTF-8");
            boolean nextRead = false;
            boolean readProvince = false;
            // A string right after a "state" key is a section name and is never added to the
            // results. Once the name matches provinceName, the strings that follow are collected
            // until the next "state" key stops the loop.
            while (xppContent.getEventType() != XmlPullParser.END_DOCUMENT) {
                if (xppContent.getEventType() == XmlPullParser.START_TAG) {
                    String name = xppContent.getName();
                    if ("key".equals(name)) {
                        xppContent.next();
                        String value = xppContent.getText();
                        if ("state".equals(value)) {
                            nextRead = true;
                            if (readProvince) {
                                break;
                            } else {
                                readProvince = false;
                            }
                        }
                    } else if ("string".equals(name) && nextRead) {
                        xppContent.next();
                        nextRead = false;
                        // Only an exact match on the section name starts collecting.
                        if (provinceName.equals(xppContent.getText())) {
                            readProvince = true;
                        }
                    } else if ("string".equals(name) && readProvince) {
                        xppContent.next();
                        contentList.add(xppContent.getText());
                    }
                }
                xppContent.next();
            }
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
            }
            return null;
        }
        return contentList;
    }

    public class MyOnClickListener implements View.OnClickListener {
        int index;

        public MyOnClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // Only index 0, the back arrow, is handled, and it closes without setting a result.
            switch (index) {
                case 0:
                    finish();
                    break;
            }
        }
    }

}
