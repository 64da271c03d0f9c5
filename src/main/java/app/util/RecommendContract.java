/*
 * Declares a recommendation view, which gets a full list or one swapped block with its position,
 * and a presenter with no methods.
 */
package app.util;

import com.torteto.novel.model.bean.RecommendListBean;

import java.util.List;

public interface RecommendContract {
  interface RecommendView extends BaseContract.View {

    void showRecommend(int position, RecommendListBean data);

    void showRecommendList(List<Object> recommendBookList);
  }

  interface RecommendPresenterBase extends BaseContract.Presenter {
  }
}
