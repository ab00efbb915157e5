/*
 * Shows a menu of four attachment actions and reports each tap to a single AddItemClickCallBack as
 * a fixed index from 0 to 3. The callback is set through setListener and may be missing, in which
 * case taps are ignored. Each click handler reads the field when tapped, so the listener can be
 * set before or after the view is created.
 */
package net.valterio.elife.view.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import net.valterio.elife.R;
import net.valterio.elife.base.BaseFragment;

/**
 * Comments: 添加照片、名片、视频等菜单
 */
public class ChatInputOtherFragment extends BaseFragment {

    public AddItemClickCallBack listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chat_add;
    }

    public void setListener(AddItemClickCallBack listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with no parent, so the root's layout_ attributes are not applied
        // against a container.
        View layout = inflater.inflate(getLayoutId(), null);

        layout.findViewById(R.id.msg_add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(0);
                }
            }
        });
        layout.findViewById(R.id.msg_send_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(1);
                }
            }
        });
        layout.findViewById(R.id.msg_add_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(2);
                }
            }
        });
        layout.findViewById(R.id.msg_add_video_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(3);
                }
            }
        });
        return layout;
    }

    /**
     * The index is the only contract with the receiver: 0 photo, 1 card, 2 video, 3 video invite.
     */
    public interface AddItemClickCallBack {
        void onItemClick(int pos);
    }
}
