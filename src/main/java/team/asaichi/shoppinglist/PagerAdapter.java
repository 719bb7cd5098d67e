package team.asaichi.shoppinglist;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 *
 * ViewPagerで使用するPagerAdapterの拡張クラス
 *
 */
public class PagerAdapter extends FragmentStatePagerAdapter {
	//リストのデータ集合
    private ArrayList<ListData> _lists;
    //ArrayListFragmentの集合
    private ArrayList<ArrayListFragment> _fragments;

    /**
     * コンストラクタ
     *
     * @param fm FragmentManager
     * @param lists リストのデータ集合
     * @param fragments ArrayListFragment集合
     */
    public PagerAdapter(FragmentManager fm, ArrayList<ListData> lists, ArrayList<ArrayListFragment> fragments) {
        // The fragment list is kept by reference, so the caller sees the fragments this adapter
        // creates.
        super(fm);
        _lists = lists;
        _fragments = fragments;
    }

    /**
     * ページ数を戻す
     *
     * @return ページ数
     */
    @Override
    public int getCount() {
        // There is one page per list, so a change to the caller's list changes the page count.
        return this._lists.size();
    }

    /**
     * 指定位置のArrayListFragmentを作成
     *
     * @param position ページ位置
     * @return Fragment
     */
    @Override
    public Fragment getItem(int position) {
        //指定ListDataを取得
        ListData list = _lists.get(position);

        //Fragmentを作成
        ArrayListFragment fragment = ArrayListFragment.newInstance(list);
        // A new instance replaces the old one of the same list. A list without one is appended, so
        // the index in _fragments can differ from the page position. For example, if position 3 is
        // built while the size is 1, it lands at index 1.
        int index = _fragments.indexOf(getFragment(position));
        if (index >= 0) {
        	//要素を指定位置にセット
            _fragments.set(index, fragment);
        } else {
        	//末尾に要素を追加
            _fragments.add(fragment);
        }

        //ArrayListFragmentを戻す
        return fragment;
    }

    /**
     * 指定位置のリストに対応するArrayListFragmentを取得
     *
     * @param position ページ位置
     * @return ArrayListFragment, or null when none holds that list
     */
    public Fragment getFragment(int position) {
    	// getItem does not keep _fragments in page order, so this matches by listid instead of by
    	// index.
    	ArrayListFragment fragment = null;

    	//指定ListDataを取得
    	ListData list_target = _lists.get(position);

    	//ArrayListFragmentの集合サイズを取得
    	int size = _fragments.size();
        for (int i=0; i<size; i++) {
        	//指定位置のArrayListFragmentを取得
        	fragment = _fragments.get(i);

            if (list_target.listid == fragment._listid) {
                //指定ListDataの位置のArrayListFragmentを取得
                return fragment;
            }
        }

        //ArrayListFragmentを戻す
        return null;
    }

    /**
     * ページのタイトルを作成
     *
     * @param position ページ位置
     * @return CharSequence ページのタイトル
     */
    @Override
    public CharSequence getPageTitle(int position) {
        ListData list = _lists.get(position);
        return list.listname;
    }
}
