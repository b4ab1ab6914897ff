package com.ixdaro.chessrun;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Horizontal scroll pane of whole pages, each as wide as the pane. When a drag or fling ends it
 * settles on the nearest page and tells the LevelSelector that page, 1-based.
 */
public class PagedScrollPane extends ScrollPane {

	private LevelSelector levelSelector;
	private Table content;
	private float pageSpacing = 0;
	private boolean cbScrolling = false;

	public PagedScrollPane(LevelSelector iLevelSelector) {
		super(null);
		levelSelector = iLevelSelector;
		content = new Table();
		setActor(content);
		setScrollingDisabled(false, true);
	}

	public void setPageSpacing(float fPageSpacing) {
		pageSpacing = fPageSpacing;
	}

	public void addPage(Actor iPage) {
		content.add(iPage).expandY().fillY().spaceRight(pageSpacing);
	}

	/**
	 * nPage is 1-based.
	 */
	public void scrollToPage(int nPage) {
		setScrollX((nPage - 1) * (getWidth() + pageSpacing));
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		if (isPanning() || isDragging() || isFlinging()) {
			cbScrolling = true;
		} else if (cbScrolling) {
			cbScrolling = false;
			int nPage = Math.round(getScrollX() / (getWidth() + pageSpacing)) + 1;
			scrollToPage(nPage);
			levelSelector.ScrollPageEvent(nPage);
		}
	}

	@Override
	public void layout() {
		for (Cell iCell : content.getCells()) {
			iCell.width(getWidth());
		}
		content.invalidate();
		super.layout();
	}
}
