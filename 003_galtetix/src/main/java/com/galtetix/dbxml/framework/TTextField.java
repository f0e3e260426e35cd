package com.galtetix.dbxml.framework;

import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Поле ввода с контекстным меню и поддержкой перетаскивания.
 */
public class TTextField extends JTextField
    implements
    DragSourceListener,
    DragGestureListener,
    DropTargetListener,
    ActionHandlerIF {
  /**
   * One menu is shared by all fields; it is reloaded on each popup and handed to the field that
   * opened it.
   */
  private static TPopupMenu m_context;
  private DragGestureRecognizer m_dragRecognizer;
  private DropTarget m_dropTarget = null;
  private TDragSource m_dragSource = null;
  private static ResMan m_res;
  static {
    try {
      // A missing or unreadable resource file becomes InternalError, so the class fails to load.
      m_res = new ResMan(TTextField.class.getResource("res/TTextField.xml"), TTextField.class);
    } catch (Exception e) {
      throw new InternalError(e.toString());
    }
  }
  /**
   * Конструктор поля ввода.
   */
  public TTextField() {
    init();
  }
  /**
   * Конструктор поля ввода.
   *
   * @param text вносимый текст.
   */
  public TTextField(String text) {
    super(text);
    init();
  }
  /**
   * Конструктор поля ввода.
   *
   * @param columns число колонок.
   */
  public TTextField(int columns) {
    super(columns);
    init();
  }
  /**
   * Выводит всплывающее меню в точке.
   */
  protected void onContextMenu(Point pt) {
    try {
      // If loading fails after an earlier success, the menu from the earlier call is shown again.
      m_context = m_res.getPopupMenu("main");
    } catch (Exception e) {
      DialogError.show(null, e);
    }
    if (m_context != null) {
      m_context.setActionHandler(this);
      m_context.show(this, pt.x, pt.y);
    }
  }
  private void init() {
    // The popup trigger comes on press on some platforms and on release on others, so all three
    // events are checked.
    addMouseListener(new MouseAdapter() {
      public void mouseReleased(MouseEvent e) {
        popupMenu(e);
      }
      public void mousePressed(MouseEvent e) {
        popupMenu(e);
      }
      public void mouseClicked(MouseEvent e) {
        popupMenu(e);
      }
      private void popupMenu(MouseEvent e) {
        if (e.isPopupTrigger())
          onContextMenu(e.getPoint());
      }
    });
  }

  /**
   * A read-only or disabled field takes the button background; a missing colour key leaves the
   * background as it is.
   */
  public void setEditable(boolean b) {
    super.setEditable(b);
    if (isEnabled() && isEditable()) {
      Color clr = UIManager.getColor("TextField.background");
      if (clr != null)
        setBackground(clr);
    } else {
      Color clr = UIManager.getColor("Button.background");
      if (clr != null)
        setBackground(clr);
    }
  }
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    // Enabling also makes the field editable again and disabling makes it read-only. The base
    // setEditable is called, so the background is not recoloured here.
    super.setEditable(b);
  }
  /**
   * Устанавливает возможность перетаскивания за текст сопоставленного объекта.
   */
  public void setDraggable(boolean isDraggable) {
    if (isDraggable) {
      if (m_dragSource == null)
        m_dragSource = new TDragSource();
      if (m_dragRecognizer == null)
        m_dragRecognizer = new TDragGestureRecognizer(m_dragSource, this, DnDConstants.ACTION_COPY_OR_MOVE, this);
    } else {
      if (m_dragRecognizer != null) {
        m_dragRecognizer.setComponent(null);
        m_dragRecognizer = null;
      }
      m_dragSource = null;
    }
  }
  /**
   * Устанавливает возможность сбрасывания на текстовом поле любых объектов, которые
   * можно преобразовать в строку.
   */
  public void setDroppable(boolean isDroppable) {
    if (isDroppable) {
      if (m_dropTarget == null)
        m_dropTarget = new DropTarget(this, this);
    } else {
      if (m_dropTarget != null)
        m_dropTarget.setComponent(null);
      m_dropTarget = null;
    }
  }
  /**
   * Возвращает запрос на возможность перетаскивания за текст сопоставленного объекта.
   */
  public boolean isDraggable() {
    return m_dragSource != null;
  }
  /**
   * Возвращает запрос на возможность сбрасывания на текстовом поле любых объектов,
   * которые можно преобразовать в строку.
   */
  public boolean isDroppable() {
    return m_dropTarget != null;
  }
  public boolean onAction(ActionEvent e) throws Exception {
    String cmd = e.getActionCommand();
    // Unknown commands return false so the caller can pass them on.
    if (cmd.equals("Edit/Paste"))
      paste();
    else if (cmd.equals("Edit/Copy"))
      copy();
    else if (cmd.equals("Edit/Cut"))
      cut();
    else if (cmd.equals("Edit/Delete")) {
      int start = getSelectionStart();
      int end = getSelectionEnd();
      String text = getText();
      // Removes the selected range: "abcdef" with selection 2 to 4 becomes "abef"; with no
      // selection the text is only reset.
      text = text.substring(0, start) + text.substring(end, text.length());
      setText(text);
    } else if (cmd.equals("Edit/SelectAll"))
      selectAll();
    else
      return false;
    return true;
  }
  public boolean onUpdateActionComponent(AbstractButton btn) throws Exception {
    boolean isEditable = isEditable();
    boolean isEnabled = isEnabled();
    boolean selected = false;
    String str = getSelectedText();
    if (str != null && str.length() > 0)
      selected = true;
    String cmd = btn.getActionCommand();
    // Copy needs only a selection; paste, cut and delete also need the field to be editable.
    if (cmd.equals("Edit/Paste"))
      btn.setEnabled(isEditable && isEnabled);
    else if (cmd.equals("Edit/Copy"))
      btn.setEnabled(isEnabled && selected);
    else if (cmd.equals("Edit/Delete"))
      btn.setEnabled(isEditable && isEnabled && selected);
    else if (cmd.equals("Edit/Cut"))
      btn.setEnabled(isEditable && isEnabled && selected);
    else if (cmd.equals("Edit/SelectAll")) {
      String text = getText();
      // Select all is offered only when there is some text.
      if (text.length() > 0)
        btn.setEnabled(true);
      else
        btn.setEnabled(false);
    } else
      return false;
    return true;
  }

  public void dragGestureRecognized(DragGestureEvent e) {
    String curText = getSelectedText();
    // A drag starts only from a non-empty selection and carries just that text.
    if (curText != null && curText.length() > 0) {
      Transferable textObj = onGetTransferable(curText);
      if (textObj != null)
        m_dragSource.startDrag(e, null, textObj, this);
    }
  }
  public void dragDropEnd(DragSourceDropEvent e) {
  }
  public void dragEnter(DragSourceDragEvent e) {
  }
  public void dragExit(DragSourceEvent e) {
  }
  public void dragOver(DragSourceDragEvent e) {
  }
  public void dropActionChanged(DragSourceDragEvent e) {
  }

  public void drop(DropTargetDropEvent e) {
    try {
      Transferable transObj = e.getTransferable();
      // Exactly COPY_OR_MOVE means a normal drop and exactly MOVE a menu drop; other action sets,
      // such as COPY alone, are rejected.
      if (e.getSourceActions() == DnDConstants.ACTION_COPY_OR_MOVE) {
        if (onLeftDrop(transObj)) {
          e.getDropTargetContext().dropComplete(true);
          return;
        }
      } else if (e.getSourceActions() == DnDConstants.ACTION_MOVE) {
        TPopupMenu dropMenu = onRightDrop(transObj);
        if (dropMenu != null) {
          // The menu opens at the drop point, and the drop is reported complete before an item is
          // chosen.
          dropMenu.show(this, e.getLocation().x, e.getLocation().y);
          e.getDropTargetContext().dropComplete(true);
          return;
        }
      }
      e.rejectDrop();
    } catch (Exception exception) {
      // Any failure while handling the drop rejects it.
      e.rejectDrop();
    }
  }
  public void dragEnter(DropTargetDragEvent e) {
  }
  public void dragExit(DropTargetEvent e) {
  }
  public void dragOver(DropTargetDragEvent e) {
    // Drags offering string data are accepted with the source's own actions.
    if (isDragOverAccepted(e))
      e.acceptDrag(e.getSourceActions());
    else
      e.rejectDrag();
  }
  public void dropActionChanged(DropTargetDragEvent e) {
  }
  /**
    Возвращает преобразованный в строку сопоставленный объект и
    настраивает данные на передачу.

    @param obj сопоставленный объект.

    @return настроенный объект для передачи для источника перетаскивания или null,
            если объект нельзя перетащить.
   */
  public Transferable onGetTransferable(Object obj) {
    try {
      // The object's toString() is the dragged text; a failure is reported and no drag starts.
      return new StringSelection(obj.toString());
    } catch (Exception e) {
      DialogError.show(this, e);
      return null;
    }
  }
  /**
    Определяет доступость для сброса на текстовом поле текущего перетаскиваемого
    объекта.

    @param e аргументы события.
   */
  public boolean isDragOverAccepted(DropTargetDragEvent e) {
    return e.isDataFlavorSupported(DataFlavor.stringFlavor);
  }
  /**
    Выполняет левый (обычный) сброс объекта на текст.

    @param obj перетаскиваемые данные.

    @return <code>true</code>, если сброс совершен или <code>false</code>, если сброс
            запрещен.
   */
  public boolean onLeftDrop(Transferable obj) {
    // Always declines here, so normal drops are rejected unless a subclass overrides this.
    return false;
  }
  /**
    Выполняет правый (по меню) сброс объекта на текст.

    @param obj перетаскиваемые данные.

    @return всплывающее меню для показа по координатам сброса или null, если
            сброс запрещен.
   */
  public TPopupMenu onRightDrop(Transferable obj) {
    // Returns no menu here, so menu drops are rejected unless a subclass overrides this.
    return null;
  }
}
