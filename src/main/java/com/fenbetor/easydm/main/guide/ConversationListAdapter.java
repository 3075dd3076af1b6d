package com.fenbetor.easydm.main.guide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fenbetor.easydm.R;
import com.fenbetor.easydm.bloodsugar.HealthIndicators;
import com.fenbetor.easydm.model.DoctorInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Hashtable;
import java.util.List;

/**
 * 咨询列表：分组为我的咨询/专属医生/我的助手，每行显示医生、最后一条消息和未读数
 */
public class ConversationListAdapter extends BaseExpandableListAdapter {

    private Activity activity;
    /**
     * Keyed by username, the same value as DoctorInfo.getUsername.
     */
    private Hashtable<String, EMConversation> conversations;
    private List<String> groupTitles;
    /**
     * Parallel to groupTitles: every group index needs an entry here, even an empty list.
     */
    private List<List<DoctorInfo>> groupData;

    public ConversationListAdapter(Activity activity, Hashtable<String, EMConversation> conversations,
                                   List<String> groupTitles, List<List<DoctorInfo>> groupData) {
        this.activity = activity;
        this.conversations = conversations;
        this.groupTitles = groupTitles;
        this.groupData = groupData;
    }

    /**
     * @param onlyGroups true时只刷新分组，不重建行视图
     */
    public void notifyDataChanged(boolean onlyGroups) {
        if (onlyGroups) {
            notifyDataSetInvalidated();
        } else {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return groupTitles.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groupData.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupTitles.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupData.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are only unique within a group, which is why hasStableIds is false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.listview_conversation_group, parent, false);
        }
        ((TextView) convertView).setText(groupTitles.get(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.listview_conversation_item, parent, false);
        }
        DoctorInfo doctorInfo = (DoctorInfo) getChild(groupPosition, childPosition);
        String name = doctorInfo.getName();
        String avatar = doctorInfo.getAvatar();
        // Known doctor data only fills a missing name or avatar. The row's own values win, and the
        // username is the last fallback name.
        DoctorInfo known = HealthIndicators.findDoctorInfoByUsername(doctorInfo.getUsername());
        if (known != null) {
            if (name == null) {
                name = known.getName();
            }
            if (avatar == null) {
                avatar = known.getAvatar();
            }
        }
        ((TextView) convertView.findViewById(R.id.tv_conversation_name)).setText(name != null ? name : doctorInfo.getUsername());
        ImageView avatarView = (ImageView) convertView.findViewById(R.id.iv_conversation_avatar);
        if (avatar != null && avatar.length() > 0) {
            ImageLoader.getInstance().displayImage(avatar, avatarView);
        } else {
            // Cancels a pending load on a recycled view, so an earlier row's image does not land
            // here.
            ImageLoader.getInstance().cancelDisplayTask(avatarView);
            avatarView.setImageResource(R.drawable.img_doctor_avatar_default);
        }
        TextView messageView = (TextView) convertView.findViewById(R.id.tv_conversation_message);
        TextView unreadView = (TextView) convertView.findViewById(R.id.tv_conversation_unread);
        EMConversation conversation = conversations.get(doctorInfo.getUsername());
        // getLastMessage is only called when the conversation has at least one message.
        EMMessage lastMessage = conversation != null && conversation.getAllMessages().size() > 0 ? conversation.getLastMessage() : null;
        // A last message that is not text leaves the line empty.
        if (lastMessage != null && lastMessage.getBody() instanceof TextMessageBody) {
            messageView.setText(((TextMessageBody) lastMessage.getBody()).getMessage());
        } else {
            messageView.setText("");
        }
        int unread = conversation != null ? conversation.getUnreadMsgCount() : 0;
        unreadView.setText(String.valueOf(unread));
        // A count of zero hides the badge.
        unreadView.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
