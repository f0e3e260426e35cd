/*
 * A growable list of DOM nodes that implements NodeList and holds the nodes of node-set results.
 * The first node is kept in m_single, with no array allocated. Adding a second node moves the
 * first into m_map, which then grows in blocks of m_blocksize. m_firstFree is both the node count
 * and the next free slot.
 */
package com.galtetix.dbxml.xtrans.eng.xpath;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class NodeSet
  implements NodeList
{
  private static int m_blocksize = 32;

  private Node[] m_map = (Node[])null;

  private int m_firstFree = 0;

  private int m_mapSize;

  private Node m_single = null;

  public NodeSet()
  {
    this.m_mapSize = 0;
  }

  public NodeSet(NodeList nodelist)
  {
    this();
    addNodes(nodelist);
  }

  public NodeSet(NodeSet nodeset)
  {
    this();
    addNodes((NodeList)nodeset);
  }

  public NodeSet(Node node)
  {
    this();
    addNode(node);
  }

  public Node item(int index)
  {
    return elementAt(index);
  }

  public int getLength() {
    return getSize();
  }
  public void addNode(Node n) {
    addElement(n);
  }

  public void addNodes(NodeList nodelist) {
    // A null list is ignored and null items are skipped, so getLength counts only real nodes.
    if (null != nodelist) {
      int nChildren = nodelist.getLength();

      for (int i = 0; i < nChildren; i++) {
        Node obj = nodelist.item(i);

        if (null != obj)
          addElement(obj);
      }
    }
  }

  public void addNodes(NodeSet ns)
  {
    addNodes((NodeList)ns);
  }

  private int getSize() {
    return this.m_firstFree;
  }

  private void addElement(Node value) {
    addElementFromNode(value);
  }

  private void addElementFromNode(Node value) {
    // The first node is stored inline and no array exists yet.
    if (this.m_firstFree == 0) {
      this.m_single = value;
      this.m_firstFree = 1;
    }
    else {
      // The map grows while one slot is still left. With 31 nodes in a 32-slot map, adding the
      // 32nd node first enlarges the map to 64 slots and copies 32 entries.
      if (this.m_firstFree + 1 >= this.m_mapSize) {
        if (null == this.m_map) {
          // On the switch from one inline node to the array, the held node moves to slot 0 and the
          // new node goes into slot 1.
          this.m_map = new Node[m_blocksize];
          this.m_mapSize = m_blocksize;
          this.m_map[0] = this.m_single;
          this.m_single = null;
        }
        else
        {
          this.m_mapSize += m_blocksize;

          Node[] newMap = new Node[this.m_mapSize];
          System.arraycopy(this.m_map, 0, newMap, 0, this.m_firstFree + 1);

          this.m_map = newMap;
        }
      }
      this.m_map[this.m_firstFree] = value;
      this.m_firstFree += 1;
    }
  }

  private Node elementAt(int i) {
    if (this.m_firstFree == 0)
      return null;
    // While exactly one node is held, it comes from m_single because m_map has not been allocated
    // yet.
    if (this.m_firstFree == 1) {
      return this.m_single;
    }
    return this.m_map[i];
  }
}
