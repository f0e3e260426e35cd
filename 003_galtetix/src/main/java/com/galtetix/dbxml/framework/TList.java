/*
 * List that scrolls its selected row into view whenever the selection changes.
 */
package com.galtetix.dbxml.framework;

import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TList extends JList {

  public TList(ListModel dataModel) {
    super(dataModel);
    init();
  }

  public TList(Object[] listData) {
    super(listData);
    init();
  }

  public TList(Vector listData) {
    super(listData);
    init();
  }

  public TList() {
    super();
    init();
  }

  private void init() {

    addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        int idx = getSelectedIndex();
        scrollIndexToVisible(idx);
      }
    });

  }

  /**
   * Negative indexes, such as the -1 that getSelectedIndex gives when nothing is selected, are
   * skipped because they have no cell bounds.
   */
  public void scrollIndexToVisible(int idx) {

    if (idx >= 0) {
      Rectangle rect = getCellBounds(idx, idx);
      scrollRectToVisible(rect);
    }

  }

}
