/*
 * Hosts a title bar, two tab-style text views, a game dropdown and a container that holds either
 * PlayWithViewPagerFragment or TrainWithViewPagerFragment. createView puts
 * PlayWithViewPagerFragment in the container first, then builds the title bar and views, then
 * requests the supported games. The request callback refills games from the JSON "items" and
 * copies their names into gameNames for the dropdown. setupViews must therefore run before
 * loadSupportGames. The tab clicks and the dropdown selection each swap the container's fragment
 * through the activity's fragment manager.
 */
package com.telralor.game.ui.playwithpartners;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.telralor.game.chongnengbase.JsonUtils;
import com.telralor.game.net.HttpRequest;
import com.telralor.game.framework.FragmentRoot;
import com.telralor.game.framework.TitleBar;
import com.telralor.game.mdd.R;
import com.telralor.game.ui.component.SuperAutoComplete;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 父容器 存放PlayWithViewPagerFragment 陪 和 TrainWithViewPagerFragment 练
 */

public class PlayBaseFragment extends FragmentRoot {

    private View rootView;

    private SuperAutoComplete gameKindsView;

    /**
     * Parsed supported games, cleared at the start of every successful response.
     */
    private ArrayList<SupportGame> games = new ArrayList<>();

    /**
     * Names of games in the same order; this is the list handed to the dropdown.
     */
    private ArrayList<String> gameNames = new ArrayList<>();

    /**
     * One entry of the "items" array. It holds the "name", "game" and "game_category" values; only
     * name is read in this class.
     */
    class SupportGame {
        String name;
        String game;
        int category;

        public SupportGame(String name, String game, int category) {

            this.name = name;
            this.game = game;
            this.category = category;
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_play_base, container, false);

        FragmentManager manager = getActivity().getSupportFragmentManager();
        // replace removes whatever fragment currently sits in R.id.container. commit schedules the
        // transaction, so it runs after createView returns.
        manager.beginTransaction().replace(R.id.container, new PlayWithViewPagerFragment()).commit();

        setupTitleBar();

        setupViews();

        // This needs gameKindsView, which setupViews assigns, because the callback calls setItems
        // on it.
        loadSupportGames();

        return rootView;
    }

    private void loadSupportGames() {

        final String requestUrl = String.format("%s/Pwpl/get_support_games", HttpRequest.BASE_URL);
        final HttpRequest req = new HttpRequest(requestUrl, 1);
        req.send(new HttpRequest.Callback() {
            @Override
            public boolean checkCaller() {
                return checkAlive();
            }

            @Override
            public void onResult(Object caller, String url, JSONObject jsonObject, boolean bSuccess) {
                if (bSuccess) {
                    games.clear();
                    JSONArray array = null;
                    try {
                        // If "items" is missing, get throws JSONException, which the catch below
                        // handles.
                        array = (JSONArray) jsonObject.get("items");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject item = array.getJSONObject(i);
                                String name = JsonUtils.getString(item, "name");
                                String game = JsonUtils.getString(item, "game");
                                int cate = JsonUtils.getInt(item, "game_category");
                                games.add(new SupportGame(name, game, cate));
                            }
                        }
                    } catch (JSONException e) {
                        // games was already cleared, so a failure part way through keeps only the
                        // items parsed before it. For example, bad data at index 3 leaves 3 games.
                        e.printStackTrace();
                    }
                }

                // A successful answer replaces the games, and gameNames is rebuilt from them. The
                // dropdown is updated only when at least one game is known.
                if (games != null && games.size() > 0) {
                    gameNames.clear();
                    for (int i = 0; i < games.size(); i++)
                    {
                        // Names are inserted at index i, which keeps gameNames in the same order
                        // as games.
                        gameNames.add(i,games.get(i).name);
                    }
                    gameKindsView.setItems(gameNames, null);
                }
            }
        });
    }

    private void setupViews() {

        final TextView playView = rootView.findViewById(R.id.tv_play);
        final TextView trainView = rootView.findViewById(R.id.tv_train);

        // init
        trainView.setBackgroundResource(R.drawable.bg_feedback_edittext_shape_gray_border_line);
        // The train view starts in the unselected style: gray border and 0xff6e7996 text. This
        // matches the PlayWith fragment that createView puts in the container.
        trainView.setTextColor(0xff6e7996);

        // play with
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restyles both views so that only the play view looks selected, then swaps the
                // container to the play fragment.
                playView.setBackgroundResource(R.drawable.bg_play_border_line);
                playView.setTextColor(Color.WHITE);
                trainView.setBackgroundResource(R.drawable.bg_feedback_edittext_shape_gray_border_line);
                trainView.setTextColor(0xff6e7996);

                FragmentManager manager = getActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.container, new PlayWithViewPagerFragment()).commit();
            }
        });

        // train with
        trainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The selected train view uses bg_play_border_line2 and the play view reverts to
                // the unselected style.
                trainView.setBackgroundResource(R.drawable.bg_play_border_line2);
                trainView.setTextColor(Color.WHITE);
                playView.setBackgroundResource(R.drawable.bg_feedback_edittext_shape_gray_border_line);
                playView.setTextColor(0xff6e7996);

                FragmentManager manager = getActivity().getSupportFragmentManager();
                manager.beginTransaction().replace(R.id.container, new TrainWithViewPagerFragment()).commit();
            }
        });

        gameKindsView = rootView.findViewById(R.id.et_gameKinds);
        gameKindsView.setup();
        gameKindsView.setShowAllListAlways(true);
        gameKindsView.setDropDownMode(0);
        gameKindsView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Only the selected index matters, not the game name at that index. Index 1 shows
                // the train fragment, index 2 shows the play fragment, and any other index leaves
                // the container unchanged. Unlike the tab clicks, this does not restyle playView
                // or trainView.
                if (position == 1) {// 练

                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.container, new TrainWithViewPagerFragment()).commit();

                } else if (position == 2) {// 陪

                    FragmentManager manager = getActivity().getSupportFragmentManager();
                    manager.beginTransaction().replace(R.id.container, new PlayWithViewPagerFragment()).commit();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void setupTitleBar() {

        // The title bar is built on the hosting activity, gets a back button and has its right
        // button hidden.
        TitleBar titleBar = new TitleBar(getActivity());
        titleBar.setTitle("陪玩陪练");
        titleBar.showBackButton();
        titleBar.setRightButtonVisible(false);
    }

    @Override
    public void onPageHidden(int position) {

    }
}
