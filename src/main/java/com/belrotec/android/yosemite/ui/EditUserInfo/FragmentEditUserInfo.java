/*
 * Lets the user pick a nickname from lists the server supplies, grouped under index headers and
 * split by gender, then saves the nickname, the gender and the unchanged birthday. loadNickNames
 * fetches both lists, and parseNickNames flattens them into header and name items. The gender
 * field decides which list the adapter, the span lookup and the scroll handler read. The gender
 * buttons stay disabled until the lists arrive, and the confirm button is enabled only after a
 * name is tapped and disabled again on each gender switch. Saving posts through an Rx call and
 * returns to the previous screen on success.
 */
package com.belrotec.android.yosemite.ui.EditUserInfo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.belrotec.android.yosemite.base.BaseApi;
import com.belrotec.android.yosemite.base.BaseFragment;
import com.belrotec.android.yosemite.models.UserSession;
import com.belrotec.android.yosemite.network.ServerException;
import com.belrotec.android.yosemite.network.RetrofitProvider;
import com.belrotec.android.yosemite.network.ApiCallback;
import com.belrotec.android.yosemite.network.ErrorHandler;
import com.belrotec.magicbunny.R;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public class FragmentEditUserInfo extends BaseFragment {
    private static String TAG = "editUserInfo";


    private Button confirmButton;
    private RecyclerView recyclerView;
    private UserInfoAdapter adapter;
    private RecyclerViewSidebar sidebar;
    private Call<JsonObject> requestCall; // gson

    /**
     * 1 selects the man list and 0 the woman list; this is also the value sent to setUserInfo.
     */
    private int gender;
    private String selectedNickName;
    private ArrayList<UserInfoItem> manItems;
    private ArrayList<UserInfoItem> womanItems;
    /**
     * Placeholders that each hold one null entry until the first successful load replaces them.
     */
    private String[] manIndexes;
    private String[] womanIndexes;
    private GridLayoutManager layoutManager;

    private TextView errorTextView;
    private Button retryButton;
    private PersonalInfoView personalInfoView;

    /**
     * Read from the session and sent back as read; nothing on this screen changes it.
     */
    private String birthDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_userinfo, container, false);

        manItems = new ArrayList<>();
        womanItems = new ArrayList<>();
        manIndexes = new String[1];
        womanIndexes = new String[1];
        birthDate = UserSession.getInstance().getBirthday();
        gender = UserSession.getInstance().getGender();
        // An unknown gender (-1) falls back to 1, so the man list is shown first.
        if (gender == -1) {
            gender = 1;
        }
        // The callback uses adapter and sidebar, which are assigned further down. This works
        // because enqueue reports the result asynchronously, after onCreateView has returned.
        loadNickNames();

        recyclerView = view.findViewById(R.id.rv_main);
        personalInfoView = view.findViewById(R.id.topView);
        confirmButton = view.findViewById(R.id.confirmButton);
        sidebar = view.findViewById(R.id.slidebar);
        sidebar.setRecyclerView(recyclerView);

        errorTextView = view.findViewById(R.id.errorTextView);
        retryButton = view.findViewById(R.id.retryButton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The error views are hidden before the new request, so a second failure shows
                // them again with the new message.
                setErrorVisibility(View.INVISIBLE);
                loadNickNames();
            }
        });
        personalInfoView.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishEdit();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so a second tap cannot send a duplicate request. Only the error
                // path turns it back on, because success leaves the screen.
                confirmButton.setEnabled(false);
                activity.loadingDialog.show();
                Log.d("belrotec", "editUserInfoCall");
                RetrofitProvider.getApiService()
                        .setUserInfo(selectedNickName, birthDate, gender)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            BaseApi.dismissDialog(activity.loadingDialog);
                            if (response.isSuccessful()) {
                                Log.d("belrotec", "editUserInfoCall onSuccess ");
                                UserSession.getInstance().updateNameGender(selectedNickName, gender);
                                finishEdit();
                            } else {
                                // Throwing here sends a reply that is not a success to the error
                                // consumer below, so both kinds of failure re-enable the button
                                // and reach ErrorHandler.
                                throw new ServerException(response);
                            }
                        }, error -> {
                            BaseApi.dismissDialog(activity.loadingDialog);
                            confirmButton.setEnabled(true);
                            ErrorHandler.handleError(error);
                        });
            }
        });

        personalInfoView.setChooseGenderListener(new PersonalInfoView.GenderChooseListener() {
            @Override
            public void onGenderChosen(int genderChosen) {
                // The earlier pick came from the other list, so confirming is blocked until a name
                // in the new list is tapped.
                confirmButton.setEnabled(false);
                // 2 selects the man list, 3 the woman list
                switch (genderChosen) {
                    case 2:
                        gender = 1;
                        adapter.updateData(manItems);
                        sidebar.setIndexes(manIndexes);
                        break;
                    case 3:
                        gender = 0;
                        adapter.updateData(womanItems);
                        sidebar.setIndexes(womanIndexes);
                        break;
                    default:
                        break;
                }
                // Scrolls back to the top, since the previous scroll offset belongs to the other
                // list.
                layoutManager.scrollToPosition(0);
            }
        });

        // Gender switching is off until loadNickNames succeeds and re-enables it.
        personalInfoView.setButtonEnable(false);
        HashMap<String, Integer> spaces = new HashMap<>();
        spaces.put(RecyclerViewSpacesItemDecoration.RIGHT_DECORATION, 10);
        spaces.put(RecyclerViewSpacesItemDecoration.LEFT_DECORATION, 10);
        spaces.put(RecyclerViewSpacesItemDecoration.TOP_DECORATION, 10);
        spaces.put(RecyclerViewSpacesItemDecoration.BOTTOM_DECORATION, 10);
        recyclerView.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaces));
        layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Headers fill all three columns and names take one each. A header with four names
        // therefore lays out as a header row, a row of three and a row of one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                ArrayList<UserInfoItem> items;
                if (gender == 1) {
                    items = manItems;
                } else {
                    items = womanItems;
                }
                // index headers (type 0) take a whole row
                if (position < items.size()) {
                    if (items.get(position).type == 0) {
                        return layoutManager.getSpanCount();
                    }
                } else {
                    return 1;
                }
                return 1;
            }
        });
        // The adapter starts with the man list, which is empty until the load finishes; onSuccess
        // then supplies the list for the session's gender.
        adapter = new UserInfoAdapter(activity, manItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new UserInfoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Every clickable item is treated as a Button whose label is the nickname; that
                // label becomes the name to save.
                Button button = (Button) view;
                selectedNickName = button.getText().toString();
                personalInfoView.setName(selectedNickName);
                confirmButton.setEnabled(true);
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Takes the first letter of the first visible item and marks the matching sidebar
                // index; if several match, the last one wins. For indexes A and B and a top item
                // "Bob", i becomes 1 and the sidebar receives 2.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                ArrayList<UserInfoItem> dataList;
                String[] indexes;
                if (gender == 1) {
                    dataList = manItems;
                    indexes = manIndexes;
                } else {
                    dataList = womanItems;
                    indexes = womanIndexes;
                }
                String firstWord = dataList.get(firstVisibleItem).name.substring(0, 1);
                int selectIndex = 0;
                for (int i=0; i<indexes.length; i++) {
                    if (firstWord.equals(indexes[i])) {
                        selectIndex = i;
                    }
                }
                sidebar.setSelectedIndex(selectIndex+1);
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return view;
    }

    private void finishEdit() {
        goBack();
    }

    private void loadNickNames() {
        requestCall = RetrofitProvider.getDefaultService().listNickNames();
        requestCall.enqueue(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
                Log.i(TAG, "success: response : " + response.body());
                JsonObject resultObj = response.body();

                // Both lists are parsed from one reply. Each parse appends to its item list and
                // returns that list's header letters.
                JsonArray man = resultObj.getAsJsonArray("man");
                manIndexes = parseNickNames(man, manItems);

                JsonArray woman = resultObj.getAsJsonArray("woman");
                womanIndexes = parseNickNames(woman, womanItems);

                // Chooses the list from the session gender, matching the default in onCreateView:
                // 0 gives the woman list and any other value gives the man list.
                if (UserSession.getInstance().getGender() == 0) {
                    adapter.updateData(womanItems);
                    sidebar.setIndexes(womanIndexes);
                } else {
                    adapter.updateData(manItems);
                    sidebar.setIndexes(manIndexes);
                }

                sidebar.setVisibility(View.VISIBLE);
                // Gender switching is allowed only now, once both item lists and both index arrays
                // are filled.
                personalInfoView.setButtonEnable(true);
            }

            @Override
            public void onError(Call<JsonObject> call, Throwable t) {
                Log.i(TAG, "failure: Throwable : " + t.getMessage());
                // Shows the throwable's message along with the retry button; the retry handler
                // hides them again.
                setErrorVisibility(View.VISIBLE);
                errorTextView.setText(t.getMessage());
            }
        });
    }

    private void setErrorVisibility(int visibility) {
        errorTextView.setVisibility(visibility);
        retryButton.setVisibility(visibility);
    }

    /**
     * Expects an array of objects, each with an index string and a nick_name_list of strings. For
     * each object it emits one type-0 header item followed by type-1 name items, so [{index A,
     * names Amy, Ann}] appends A, Amy, Ann and returns [A]. The raw casts are unchecked, so an
     * element of another JSON kind fails with ClassCastException inside the loop.
     */
    private String[] parseNickNames(JsonArray nickNameGroups, ArrayList<UserInfoItem> items) {
        ArrayList<String> indexList = new ArrayList<>();
        for (JsonObject indexObject : (Iterable<JsonObject>) (Iterable) nickNameGroups) {
            JsonElement index = indexObject.get("index");
            UserInfoItem indexItem = new UserInfoItem();
            indexItem.name = index.getAsString();
            indexItem.type = 0;
            indexList.add(index.getAsString());
            items.add(indexItem);
            JsonArray nickNameList = indexObject.getAsJsonArray("nick_name_list");
            for (JsonPrimitive nickName : (Iterable<JsonPrimitive>) (Iterable) nickNameList) {
                UserInfoItem item = new UserInfoItem();
                item.name = nickName.getAsString();
                item.type = 1;
                // Flags the entry that equals the session's current user name.
                if (nickName.getAsString().equals(UserSession.getInstance().getUserName())) {
                    item.origin = true;
                }
                items.add(item);
            }
        }
        // Header letters are returned in the order the server sent them.
        String[] indexArray = new String[indexList.size()];
        return indexList.toArray(indexArray);
    }
}
