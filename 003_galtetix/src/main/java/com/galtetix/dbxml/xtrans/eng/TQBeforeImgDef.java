package com.galtetix.dbxml.xtrans.eng;

//-----------------------------------------------------------------
// 文件: TQBeforeImgDef.java
// 输出: Alias 子节点 BeforeImage 的抽象
// 输入: XML 的 Node 信息
//-----------------------------------------------------------------

public class TQBeforeImgDef extends TQBaseDef {

	// -----------------------------------------------------
	// 方法定义
	// -----------------------------------------------------
	// String 表示

	public String toString() {
		return m_name;
	}

	/**
	 * Clone 方法
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Only the inherited names are held here, so the base class copy is already complete.
		TQBeforeImgDef newObj = (TQBeforeImgDef) super.clone();
		newObj.m_name = m_name;

		return newObj;
	}
}
