/*
 * Renders a feed of posts. Each row shows author, tag, time, content, praise/comment/forward
 * counts, area, an identity label, a circular avatar and up to nine images in a nested grid backed
 * by PostsGridAdapter. Tapping a grid image opens ImagePagerActivity with all of that post's image
 * URLs and the tapped index, and tapping the avatar opens PersonDetailsActivity for the post's
 * custId. Taps on the praise, comment and share areas are passed as a type code and row position
 * to the ButtonListener set through setButtonListener. The fields post and info are shared by all
 * rows and overwritten on each bind or click.
 */
package com.quatenex.hanyuqiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.quatenex.hanyuqiao.R;
import com.quatenex.hanyuqiao.activity.ImagePagerActivity;
import com.quatenex.hanyuqiao.activity.firstpager.PersonDetailsActivity;
import com.quatenex.hanyuqiao.model.HomePageList;
import com.quatenex.hanyuqiao.utils.CircleTransform;
import com.quatenex.hanyuqiao.widgetview.AvatarCircular;
import com.quatenex.hanyuqiao.widgetview.MyGridView;

import java.util.List;

/**
 * Description:赞/评论/转发适配器
 */
public class PostMainAdapter extends BaseAdapter {

    private Context context;
    private List<HomePageList.Post> listpost;
    private List<String> imglist;
    private HomePageList.Post post;
    private ViewHolder_info info;
    public PostMainAdapter(Context context, List<HomePageList.Post> listpost) {
        this.context = context;
        this.listpost = listpost;

    }


    /**
     * Swaps the list reference and redraws; rows and click handlers read listpost at the time they
     * run, so they see the new list.
     */
    public void updateData(List<HomePageList.Post> listpost) {
        this.listpost = listpost;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listpost.size();
    }

    @Override
    public Object getItem(int position) {
        return listpost.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int bigposition, View convertView, ViewGroup arg2) {
        // A new holder and a freshly inflated list_post_home row are built on every call and
        // convertView is not reused, so each row starts from the layout's defaults.
        info = null;
        info = new ViewHolder_info();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_post_home, null);
            info.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            info.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
            info.mAvatar = (AvatarCircular) convertView.findViewById(R.id.img_avatar);
            info.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            info.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            info.tv_praize= (TextView) convertView.findViewById(R.id.tv_praize);
            info.tv_comment = (TextView)convertView.findViewById(R.id.tv_comment);
            info.tv_share = (TextView)convertView.findViewById(R.id.tv_share);
            info.tv_area = (TextView)convertView.findViewById(R.id.tv_area);
            info.tv_grade = (TextView)convertView.findViewById(R.id.tv_grade);
            info.ll_praize = (LinearLayout) convertView.findViewById(R.id.ll_praize);
            info.ll_comment =(LinearLayout) convertView.findViewById(R.id.ll_comment);
            info.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
            info.post_gridview = (MyGridView) convertView.findViewById(R.id.post_gridview);

            post = listpost.get(bigposition);
            info.tv_tag.setText(post.postTag);
            info.tv_time.setText(post.createTime);
            info.tv_content.setText(post.postContent);
            // String.valueOf turns each count into text; an int passed to setText directly would
            // be read as a string resource id.
            info.tv_praize.setText(String.valueOf(post.praiseNumber));
            info.tv_comment.setText(String.valueOf(post.commentNumber));
            info.tv_share.setText(String.valueOf(post.forwardNumber));
            info.tv_name.setText(post.nickName);
            info.tv_area.setText(post.custArea);

            // custIdentity must be non-null. Codes are checked in the order "1", "2", "3", and if
            // none match, tv_grade keeps whatever the freshly inflated layout holds.
            if(post.custIdentity.contains("1")){
                info.tv_grade.setText("学生");
            }else if(post.custIdentity.contains("2")){
                info.tv_grade.setText("家长");
            }else if(post.custIdentity.contains("3")){
                info.tv_grade.setText("老师");
            }

            if(post.portraitUrl!= null && !post.portraitUrl.equals("")){
                Picasso.with(context)
                        .load(post.portraitUrl)
                        .placeholder(R.drawable.round_pic)
                        .error(R.drawable.round_pic)
                        .transform(new CircleTransform())
                        .into(info.mAvatar);
            }else{
                // With no avatar URL, the view's image is left untouched and only the round
                // background is set, which is enough because the row was just inflated.
                info.mAvatar.setBackgroundResource(R.drawable.round_pic);
            }

            // A null or empty postImage list hides the grid entirely; otherwise the grid gets a
            // new PostsGridAdapter, which shows at most nine of the images.
            if (post.postImage != null && post.postImage.size() > 0) {
                info.post_gridview.setVisibility(View.VISIBLE);
                info.post_gridview.setAdapter(new PostsGridAdapter(context, post.postImage));
                info.post_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The image list is read again from listpost at click time. The grid
                        // position maps straight onto an index in urls because PostsGridAdapter
                        // shows the first images in list order; for example, tapping the third
                        // cell opens the pager at index 2.
                        imglist = listpost.get(bigposition).postImage;
                        System.out.println("attachlist:"+imglist.size());
                        String[] urls = new String[imglist.size()];
                        for(int i=0;i<imglist.size();i++){
                            urls[i] = imglist.get(i);
                        }
                        imageBrower(position, urls);
                    }
                });
            } else {
                info.post_gridview.setVisibility(View.GONE);
            }

        info.mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reassigns the shared post field from this row's bigposition, since by now the
                // field may hold whichever post was bound last.
                post = listpost.get(bigposition);
                Intent intentPerson = new Intent(context, PersonDetailsActivity.class);
                intentPerson.putExtra("custId", post.custId);
                context.startActivity(intentPerson);
            }
        });
        info.ll_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonListener != null){
                    // bigposition is the row's index in listpost; the listener decides what a
                    // comment tap does.
                    buttonListener.onBtnClick(ButtonListener.BTN_COMMENT,bigposition);
                }
            }
        });
        info.ll_praize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonListener != null){
                    buttonListener.onBtnClick(ButtonListener.BTN_PRAISE,bigposition);
                }
            }
        });
        info.ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(buttonListener != null){
                    buttonListener.onBtnClick(ButtonListener.BTN_SHARE,bigposition);
                }
            }
        });
        return convertView;
    }


    /**
     * Passes the URL array and the start index as the image_urls and image_index extras.
     * FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
     */
    private void imageBrower(int position, String[] urls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 接口回调button监听,
     */
    public interface ButtonListener {
        /**
         * Type codes sent as the first argument of onBtnClick, telling which of the row's three
         * action areas was tapped.
         */
        public final static int BTN_PRAISE = 1;
        public final static int BTN_COMMENT = 2;
        public final static int BTN_SHARE = 3;

        public void onBtnClick(int type,int position);
    }

    /**
     * While null, taps on praise, comment and share do nothing.
     */
    public ButtonListener buttonListener;


    public void setButtonListener(ButtonListener buttonlistener) {
        this.buttonListener = buttonlistener;
    }


    class ViewHolder_info {
        AvatarCircular mAvatar;
         MyGridView post_gridview;
         LinearLayout ll_praize,ll_more,ll_comment,ll_share;
         TextView tv_name, tv_time, tv_grade, tv_area,tv_tag,tv_content,tv_praize,tv_comment,tv_share;

    }

}
