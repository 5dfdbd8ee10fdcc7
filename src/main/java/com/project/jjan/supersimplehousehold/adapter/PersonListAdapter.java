/*
 * Shows the members of one shared household, identified by holdIdx, and lets the user act on a
 * tapped row. Rows carry tags for the owner (leaderUid) and for the current user (myUid). A tap
 * opens a one-item menu: the current user can rename themselves, and the owner can remove another
 * member; anyone else tapping another member gets no menu. Both actions call ApiManager on a new
 * background thread and post the redraw and toast back through the hosting PersonEditActivity, so
 * the adapter must be attached inside that activity.
 */
package com.project.jjan.supersimplehousehold.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.project.jjan.supersimplehousehold.R;
import com.project.jjan.supersimplehousehold.activity.PersonEditActivity;
import com.project.jjan.supersimplehousehold.data.PersonData;
import com.project.jjan.supersimplehousehold.data.UserData;
import com.project.jjan.supersimplehousehold.network.ApiManager;
import com.project.jjan.supersimplehousehold.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class PersonListAdapter
        extends RecyclerView.Adapter<PersonListAdapter.ViewHolder> {

    /**
     * Taken from the parent in onCreateViewHolder, so it is set before any row can be tapped; used
     * for dialogs, toasts, preferences and the cast to PersonEditActivity.
     */
    private Context context;
    private int holdIdx;
    private String leaderUid;
    private String myUid;
    private List<PersonData> personList;

    /**
     * Starts with an empty list; rows appear only after setItemList and a redraw.
     */
    public PersonListAdapter(int holdIdx, String leaderUid, String myUid) {
        this.personList = new ArrayList<>();
        this.holdIdx = holdIdx;
        this.leaderUid = leaderUid;
        this.myUid = myUid;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_person_list, parent, false);
        ViewHolder vh = new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PersonData item = personList.get(position);
        // The combined case is checked first; otherwise an owner viewing their own row would get
        // only the owner tag.
        if (item.getUid().equals(leaderUid) && item.getUid().equals(myUid)) {
            holder.tvPerson.setText(item.getNickName() + " (주인, 나)");
        } else if (item.getUid().equals(leaderUid)) {
            holder.tvPerson.setText(item.getNickName() + " (주인)");
        } else if (item.getUid().equals(myUid)) {
            holder.tvPerson.setText(item.getNickName() + " (나)");
        } else {
            holder.tvPerson.setText(item.getNickName());
        }
    }

    @Override
    public int getItemCount() {
        return personList.size();
    }

    /**
     * Copies into the adapter's own list instead of keeping the caller's; it does not notify, so
     * the caller must request the redraw.
     */
    public void setItemList(List<PersonData> newList) {
        personList.clear();
        personList.addAll(newList);
    }

    /**
     * position is the adapter position at tap time, and both actions later use it to find the row,
     * so it refers to the list as it was when tapped.
     */
    private void showAlertDialog(int position, PersonData person) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("어떻게 할까요?");
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            // Each menu holds a single item, so index 0 is the only choice; which action it stands
            // for is decided again from whether the row is the current user.
            if (which == 0) {
                if (person.getUid().equals(myUid)) {
                    // 본인 닉네임 변경
                    AlertDialog.Builder builderInside = new AlertDialog.Builder(context);
                    final EditText etNickName = new EditText(context);
                    etNickName.setInputType(InputType.TYPE_CLASS_TEXT);
                    etNickName.setLines(1);
                    etNickName.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    builderInside.setView(etNickName);
                    builderInside.setTitle("닉네임 변경");
                    builderInside.setNegativeButton("취소", null);
                    builderInside.setPositiveButton("변경", (dialogInside, whichInside) -> {
                        String nickName = etNickName.getText().toString();
                        // Only an empty string is rejected; a name made only of spaces is sent as
                        // typed.
                        if (nickName.isEmpty()) {
                            Toast.makeText(context, "닉네임이 입력되지 않았습니다.", Toast.LENGTH_SHORT).show();
                        } else {
                            // The network call runs off the UI thread; only the redraw and the
                            // toasts are posted back to it.
                            new Thread(() -> {
                                boolean isSuccess = ApiManager.requestUserNickNameEdit(
                                        person.getUid(), nickName);
                                if (isSuccess) {
                                    // On success the in-memory row and the user info stored
                                    // through PreferenceUtil are both updated, so the stored copy
                                    // of the user's own info carries the new name.
                                    personList.get(position).setNickName(nickName);
                                    UserData userData = PreferenceUtil.getMyInfo(context);
                                    userData.setNickname(nickName);
                                    PreferenceUtil.setMyInfo(context, userData);
                                    ((PersonEditActivity)context).runOnUiThread(() -> {
                                        notifyDataSetChanged();
                                        Toast.makeText(context, "닉네임이 변경되었습니다.", Toast.LENGTH_SHORT).show();
                                    });
                                } else {
                                    ((PersonEditActivity)context).runOnUiThread(() -> {
                                        Toast.makeText(context, "닉네임 변경 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                                    });
                                }
                            }).start();
                        }
                    });
                    builderInside.show();
                } else {
                    // 구성원 제거
                    AlertDialog.Builder builderInside = new AlertDialog.Builder(context);
                    builderInside.setMessage("정말 제거할까요?");
                    builderInside.setNegativeButton("취소", null);
                    builderInside.setPositiveButton("제거", (dialogInside, whichInside) -> {
                        new Thread(() -> {
                            // The server is asked first. The row is dropped only when the request
                            // reports success, on the UI thread together with the redraw.
                            boolean isSuccess = ApiManager.requestHoldOut(holdIdx, person.getUid());
                            if (isSuccess) {
                                ((PersonEditActivity)context).runOnUiThread(() -> {
                                    personList.remove(position);
                                    notifyDataSetChanged();
                                    Toast.makeText(
                                            context,
                                            person.getNickName() + "(이)가 제거되었습니다.",
                                            Toast.LENGTH_SHORT
                                    ).show();
                                });
                            } else {
                                ((PersonEditActivity)context).runOnUiThread(() -> {
                                    Toast.makeText(context, "구성원 제거 도중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                                });
                            }
                        }).start();
                    });
                    builderInside.show();
                }
            }
        };
        // Menu choice: the own row gets rename; another member's row gets remove only when the
        // current user is the owner; otherwise the method returns without showing anything.
        if (person.getUid().equals(myUid)) {
            builder.setItems(new CharSequence[]{"닉네임 변경하기"}, listener);
        } else {
            if (myUid.equals(leaderUid) && !person.getUid().equals(myUid)) {
                builder.setItems(new CharSequence[]{"제거하기"}, listener);
            } else {
                return;
            }
        }
        builder.show();
    }

    public class ViewHolder
            extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        TextView tvPerson;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            tvPerson = itemView.findViewById(R.id.tvPerson);
        }

        @Override
        public void onClick(View v) {
            // The tapped position and the row's data are read here and passed on, so the dialog
            // works on the row that was tapped.
            int position = getAdapterPosition();
            PersonData person = personList.get(position);
            showAlertDialog(position, person);
        }
    }
}
