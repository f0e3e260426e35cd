/*
 * Turns a table mapping into a tree of Eclipse IMemento nodes for export and rebuilds it as a
 * PropertyMap on import. createTableMappingMemento adds one "TableMapping" child and writes its
 * scalar attributes from the IEConstants name lists. It then hands each nested collection to a
 * per-type delegate, creating a new delegate object for every item. On import,
 * getTableMappingMementos finds those nodes and getTableMappingPropertyMap reads each one back. It
 * stores each nested list as a PropertyMap[] under, for most lists, the same key the exporter read
 * it from. The class holds no fields, so nothing is shared between calls.
 */
package com.galtetix.ts.client.messaging.ie;

import com.galtetix.ts.client.model.ColumnMapping;
import com.galtetix.ts.client.model.PropertyMap;
import com.galtetix.ts.client.model.SourceColumn;
import com.galtetix.ts.client.model.TableMapping;
import com.galtetix.ts.client.model.TableMember;
import com.galtetix.ts.client.model.TargetColumn;

import java.util.ArrayList;

import org.eclipse.ui.IMemento;

public class TableMappingIEDelegate {
    /**
     * Source columns must be written before the alias step, because that step reads back the
     * "SourceColumn" children just added under this node. Boolean.getBoolean is true only when the
     * JVM system property is set to "true" (case ignored), so the alias block is absent by
     * default.
     */
    void createTableMappingMemento(TableMapping tableMapping, IMemento parent) {
        IMemento tableMappingNode = parent.createChild("TableMapping");
        IEUtil.putMementoAttributes(tableMapping.getProperties(), tableMappingNode,
                IEConstants.TABLEMAPPING_IE_PROPERTIES);
        // Message destination attributes are exported only for XML-assigned mappings, yet
        // getTableMappingPropertyMap reads that attribute list for every mapping.
        if (tableMapping.isXmlAssigned())
            IEUtil.putMementoAttributes(tableMapping.getProperties(), tableMappingNode,
                    IEConstants.MESSAGE_DESTINATION_IE_PROPERTIES);
        createSourceColumnMementos(tableMapping, tableMappingNode);
        if (Boolean.getBoolean("dm.setColumnAliasOnImport"))
            createSourceColumnAliasMementos(tableMapping, tableMappingNode);
        createTargetColumnMementos(tableMapping, tableMappingNode);
        createColumnMappingMementos(tableMapping, tableMappingNode);
        createSuggestedKeyMementos(tableMapping, tableMappingNode);
        createUserExitMementos(tableMapping, tableMappingNode);
        createMemberIdentifierMementos(tableMapping, tableMappingNode);
        createKeyColumnMementos(tableMapping, tableMappingNode);
        createSelectedMemberMementos(tableMapping, tableMappingNode);
        createUserExitSQLMementos(tableMapping, tableMappingNode);
        createKafkaKeyColumnMementos(tableMapping, tableMappingNode);
    }

    /**
     * Writes one "SourceColumn" child per list item, in list order, directly under the mapping
     * node with no wrapper; each item is cast to SourceColumn, so an element of another type
     * throws ClassCastException.
     */
    private void createSourceColumnMementos(TableMapping tableMapping, IMemento parent) {
        ArrayList srcColList = tableMapping.getSourceColumnList().getItems();
        int num = srcColList.size();
        SourceColumn sourceColumn = null;
        for (int i = 0; i < num; i++) {
            sourceColumn = (SourceColumn) srcColList.get(i);
            SourceColumnIEDelegate srcColumnDelegate = new SourceColumnIEDelegate();
            srcColumnDelegate.createSourceColumnMemento(sourceColumn, parent);
        }
    }

    /**
     * Copies name and alias from the source column nodes already written into a separate
     * "SourceColumnAlias" block. The block is created only when at least one "SourceColumn" child
     * exists.
     */
    private void createSourceColumnAliasMementos(TableMapping tableMapping, IMemento parent) {
        IMemento columnMement[] = parent.getChildren("SourceColumn");
        if (columnMement != null && columnMement.length > 0) {
            IMemento aliasNode = parent.createChild("SourceColumnAlias");
            for (int j = 0; j < columnMement.length; j++) {
                // A child is created for every source column, even one that fails the check below,
                // so the alias block keeps one entry per column, in the same order.
                IMemento columnNode = aliasNode.createChild("SourceColumn");
                String name = columnMement[j].getString("columnName");
                String alias = columnMement[j].getString("columnAlias");
                // Both values must be non-null and non-empty; e.g. name "ID" with alias "" leaves
                // an attribute-less "SourceColumn" entry, which import turns into an empty map.
                if (name != null && alias != null && name.length() > 0 && alias.length() > 0) {
                    columnNode.putString("columnName", name);
                    columnNode.putString("columnAlias", alias);
                }
            }
        }

    }

    /**
     * Same pattern as the source columns: one "TargetColumn" child per item, each built by its own
     * TargetColumnIEDelegate, including that column's value translations.
     */
    private void createTargetColumnMementos(TableMapping tableMapping, IMemento parent) {
        ArrayList tgtColList = tableMapping.getTargetColumnList().getItems();
        int num = tgtColList.size();
        TargetColumn targetColumn = null;
        for (int i = 0; i < num; i++) {
            targetColumn = (TargetColumn) tgtColList.get(i);
            TargetColumnIEDelegate tgtColumnDelegate = new TargetColumnIEDelegate();
            tgtColumnDelegate.createTargetColumnMemento(targetColumn, parent);
        }
    }

    /**
     * One column mapping child per item, written after all source and target columns.
     */
    private void createColumnMappingMementos(TableMapping tableMapping, IMemento parent) {
        ArrayList colMappingList = tableMapping.getColumnMappingList().getItems();
        int num = colMappingList.size();
        ColumnMapping columnMapping = null;
        for (int i = 0; i < num; i++) {
            columnMapping = (ColumnMapping) colMappingList.get(i);
            ColumnMappingIEDelegate tgtColumnDelegate = new ColumnMappingIEDelegate();
            tgtColumnDelegate.createColumnMappingMemento(columnMapping, parent);
        }
    }

    /**
     * The list is read untyped from the mapping's properties and cast to PropertyMap[]; a null
     * list writes nothing, and entries go straight under the mapping node without a container.
     */
    private void createSuggestedKeyMementos(TableMapping tableMapping, IMemento parent) {
        PropertyMap[] suggestedKeyList = (PropertyMap[]) tableMapping.get("suggestedKeyList");
        if (suggestedKeyList != null)
            for (int i = 0; i < suggestedKeyList.length; i++) {
                MappingSuggestedKeyIEDelegate suggestedKeyDelegate = new MappingSuggestedKeyIEDelegate();
                suggestedKeyDelegate.createSuggestedKeyMemento(suggestedKeyList[i], parent);
            }
    }

    /**
     * Same as suggested keys: null means no user exit children, otherwise one child per entry.
     */
    private void createUserExitMementos(TableMapping tableMapping, IMemento parent) {
        PropertyMap[] userExitList = (PropertyMap[]) tableMapping.get("userExitList");
        if (userExitList != null)
            for (int i = 0; i < userExitList.length; i++) {
                MappingUserExitIEDelegate userExitDelegate = new MappingUserExitIEDelegate();
                userExitDelegate.createUserExitMemento(userExitList[i], parent);
            }
    }

    /**
     * Writes every stored SQL statement, noting whether a type-1 (truncate) and a type-2 (refresh)
     * entry were seen; other type values are still written but set neither flag.
     */
    private void createUserExitSQLMementos(TableMapping tableMapping, IMemento parent) {
        PropertyMap[] sqlList = (PropertyMap[]) tableMapping.get("truncateRefreshSQLStatements");
        boolean hasTruncate = false, hasRefresh = false;
        if (sqlList != null) {
            for (int i = 0; i < sqlList.length; i++) {
                int userExitSqlType = sqlList[i].getInt("userExitSQLType");
                if (userExitSqlType == 1)
                    hasTruncate = true;
                else if (userExitSqlType == 2)
                    hasRefresh = true;
                MappingUserExitSQLIEDelegate sqlDelegate = new MappingUserExitSQLIEDelegate();
                sqlDelegate.createUserExitSQLMemento(sqlList[i], parent);
            }
            // When any statement exists, add empty entries for the missing truncate/refresh types
            if (sqlList.length > 0) {
                if (!hasTruncate) {
                    PropertyMap map = new PropertyMap();
                    map.put("userExitSQLType", new Integer(1));
                    map.put("userExitSQLStatement", "");
                    MappingUserExitSQLIEDelegate sqlDelegate = new MappingUserExitSQLIEDelegate();
                    sqlDelegate.createUserExitSQLMemento(map, parent);

                }
                if (!hasRefresh) {
                    PropertyMap map = new PropertyMap();
                    map.put("userExitSQLType", new Integer(2));
                    map.put("userExitSQLStatement", "");
                    MappingUserExitSQLIEDelegate sqlDelegate = new MappingUserExitSQLIEDelegate();
                    sqlDelegate.createUserExitSQLMemento(map, parent);
                }
            }
        }
    }

    /**
     * Member identifiers follow the same null-tolerant, container-free pattern as suggested keys
     * and user exits.
     */
    private void createMemberIdentifierMementos(TableMapping tableMapping, IMemento parent) {
        PropertyMap[] memberIdList = (PropertyMap[]) tableMapping.get("memberIdentifiers");
        if (memberIdList != null)
            for (int i = 0; i < memberIdList.length; i++) {
                MappingMemberIdentifierIEDelegate memberIdDelegate = new MappingMemberIdentifierIEDelegate();
                memberIdDelegate.createMemberIdentifierMemento(memberIdList[i], parent);
            }
    }

    /**
     * Unlike the lists above, key columns go inside one "KeyColumns" container, created only for a
     * non-empty list; import reads only the first such container.
     */
    private void createKeyColumnMementos(TableMapping tableMapping, IMemento parent) {
        PropertyMap[] keyList = (PropertyMap[]) tableMapping.get("SCKeyList");
        if (keyList != null && keyList.length > 0) {
            IMemento keyColumnsNode = parent.createChild("KeyColumns");
            for (int i = 0; i < keyList.length; i++) {
                MappingKeyColumnIEDelegate keyColumnDelegate = new MappingKeyColumnIEDelegate();
                keyColumnDelegate.createKeyColumnMemento(keyList[i], keyColumnsNode);
            }
        }
    }

    /**
     * Source is the mapping's member list of TableMember objects, not a PropertyMap[] property;
     * only each member's properties are written, inside a "SelectedMembers" container created only
     * when there is at least one member.
     */
    private void createSelectedMemberMementos(TableMapping tableMapping, IMemento parent) {
        ArrayList memberList = tableMapping.getMemberList().getItems();
        if (memberList != null) {
            int numSelectedMembers = memberList.size();
            if (numSelectedMembers > 0) {
                IMemento selectedMembersNode = parent.createChild("SelectedMembers");
                for (int i = 0; i < numSelectedMembers; i++) {
                    MappingSelectedMemberIEDelegate selectedMemberDelegate = new MappingSelectedMemberIEDelegate();
                    TableMember tableMember = (TableMember) memberList.get(i);
                    selectedMemberDelegate.createSelectedMemberMemento(tableMember.getProperties(),
                            selectedMembersNode);
                }
            }
        }
    }

    /**
     * Kafka key columns use their own "kafkaKeyColumns" container and delegate, but follow the
     * same rule: no container for a null or empty list.
     */
    private void createKafkaKeyColumnMementos(TableMapping tableMapping, IMemento parent) {
        PropertyMap[] keyList = (PropertyMap[]) tableMapping.get("kafkaKeyColumnList");
        if (keyList != null && keyList.length > 0) {
            IMemento keyColumnsNode = parent.createChild("kafkaKeyColumns");
            for (int i = 0; i < keyList.length; i++) {
                MappingKafkaKeyColumnIEDelegate keyColumnDelegate = new MappingKafkaKeyColumnIEDelegate();
                keyColumnDelegate.createKeyColumnMemento(keyList[i], keyColumnsNode);
            }
        }
    }

    /**
     * Returns every "TableMapping" child of the parent, in the order the memento holds them.
     */
    IMemento[] getTableMappingMementos(IMemento parent) {
        return parent.getChildren("TableMapping");
    }

    /**
     * Starts from the scalar attributes of both property lists, then adds one PropertyMap[] per
     * nested list. Most lists are always stored, even as zero-length arrays. The Kafka key list
     * and the alias list are stored only when present.
     */
    PropertyMap getTableMappingPropertyMap(IMemento mappingMemento) {
        String[] tableMappingProperties = IEConstants.TABLEMAPPING_IE_PROPERTIES;
        PropertyMap properties = new PropertyMap();
        IEUtil.loadPropertyMapFromMemento(properties, mappingMemento, tableMappingProperties);
        String[] messageDestinationProperties = IEConstants.MESSAGE_DESTINATION_IE_PROPERTIES;
        IEUtil.loadPropertyMapFromMemento(properties, mappingMemento, messageDestinationProperties);
        SourceColumnIEDelegate srcColImporter = new SourceColumnIEDelegate();
        IMemento[] srcColumnMementos = srcColImporter.getSourceColumnMementos(mappingMemento);
        // The array is sized to the number of child nodes and filled by index, so its order
        // matches document order; the same shape repeats for each list below.
        PropertyMap srcColProperties[] = new PropertyMap[srcColumnMementos.length];
        int i = 0;
        for (i = 0; i < srcColumnMementos.length; i++)
            srcColProperties[i] = srcColImporter.getSourceColumnPropertyMap(srcColumnMementos[i]);
        properties.put("sourceColumnList", srcColProperties);
        TargetColumnIEDelegate tgtColImporter = new TargetColumnIEDelegate();
        IMemento[] tgtColumnMementos = tgtColImporter.getTargetColumnMementos(mappingMemento);
        PropertyMap tgtColProperties[] = new PropertyMap[tgtColumnMementos.length];
        for (i = 0; i < tgtColumnMementos.length; i++)
            tgtColProperties[i] = tgtColImporter.getTargetColumnPropertyMap(tgtColumnMementos[i]);
        properties.put("targetColumnList", tgtColProperties);
        ColumnMappingIEDelegate colMappingImporter = new ColumnMappingIEDelegate();
        IMemento[] colMappingMementos = colMappingImporter.getColumnMappingMementos(mappingMemento);
        PropertyMap colmappingProperties[] = new PropertyMap[colMappingMementos.length];
        for (i = 0; i < colMappingMementos.length; i++)
            colmappingProperties[i] = colMappingImporter.getColumnMappingPropertyMap(colMappingMementos[i]);
        properties.put("columnMappingList", colmappingProperties);
        MappingSuggestedKeyIEDelegate suggestedKeyImporter = new MappingSuggestedKeyIEDelegate();
        IMemento[] suggestedKeyMementos = suggestedKeyImporter.getSuggestedKeyMementos(mappingMemento);
        PropertyMap suggestedKeyProperties[] = new PropertyMap[suggestedKeyMementos.length];
        for (i = 0; i < suggestedKeyMementos.length; i++)
            suggestedKeyProperties[i] = suggestedKeyImporter.getSuggestedKeyPropertyMap(suggestedKeyMementos[i]);
        properties.put("suggestedKeyList", suggestedKeyProperties);
        MappingUserExitIEDelegate userExitImporter = new MappingUserExitIEDelegate();
        IMemento[] userExitMementos = userExitImporter.getUserExitMementos(mappingMemento);
        PropertyMap userExitProperties[] = new PropertyMap[userExitMementos.length];
        for (i = 0; i < userExitMementos.length; i++)
            userExitProperties[i] = userExitImporter.getUserExitPropertyMap(userExitMementos[i]);
        properties.put("userExitList", userExitProperties);
        MappingMemberIdentifierIEDelegate memberIdImporter = new MappingMemberIdentifierIEDelegate();
        IMemento[] memberIdMementos = memberIdImporter.getMemberIdentifierMementos(mappingMemento);
        PropertyMap memberIdProperties[] = new PropertyMap[memberIdMementos.length];
        for (i = 0; i < memberIdMementos.length; i++)
            memberIdProperties[i] = memberIdImporter.getMemberIdentifierPropertyMap(memberIdMementos[i]);
        properties.put("memberIdentifiers", memberIdProperties);
        MappingKeyColumnIEDelegate keyColumnImporter = new MappingKeyColumnIEDelegate();
        IMemento[] keyColumnsMementos = keyColumnImporter.getKeyColumnsMementos(mappingMemento);
        // Defaults to an empty array, so "SCKeyList" is always set even when the memento has no
        // "KeyColumns" container.
        PropertyMap keyColumnsProperties[] = new PropertyMap[0];
        if (keyColumnsMementos.length > 0) {
            // Only the first container is read; columns in any later "KeyColumns" node are
            // ignored.
            IMemento[] keyColumnMemento = keyColumnImporter.getKeyColumnMementos(keyColumnsMementos[0]);
            keyColumnsProperties = new PropertyMap[keyColumnMemento.length];
            for (i = 0; i < keyColumnMemento.length; i++)
                keyColumnsProperties[i] = keyColumnImporter.getKeyColumnPropertyMap(keyColumnMemento[i]);
        }
        properties.put("SCKeyList", keyColumnsProperties);
        MappingSelectedMemberIEDelegate selectedMemberImporter = new MappingSelectedMemberIEDelegate();
        IMemento[] selectedMembersMementos = selectedMemberImporter.getSelectedMembersMementos(mappingMemento);
        // Same container handling as key columns, but the result is stored as
        // "memberSelectionList", not under a member-list key.
        PropertyMap selectedMemberProperties[] = new PropertyMap[0];
        if (selectedMembersMementos.length > 0) {
            IMemento[] selectedMemberMemento = selectedMemberImporter
                    .getSelectedMemberMementos(selectedMembersMementos[0]);
            selectedMemberProperties = new PropertyMap[selectedMemberMemento.length];
            for (i = 0; i < selectedMemberMemento.length; i++)
                selectedMemberProperties[i] = selectedMemberImporter
                        .getSelectedMemberPropertyMap(selectedMemberMemento[i]);
        }
        properties.put("memberSelectionList", selectedMemberProperties);
        MappingUserExitSQLIEDelegate sqlImporter = new MappingUserExitSQLIEDelegate();
        // This includes any empty-statement entries the exporter added for a missing truncate or
        // refresh type, so such entries appear after an export and import.
        IMemento[] sqlMementos = sqlImporter.getUserExitSQLMementos(mappingMemento);
        PropertyMap sqlProperties[] = new PropertyMap[sqlMementos.length];
        for (i = 0; i < sqlMementos.length; i++)
            sqlProperties[i] = sqlImporter.getUserExitSQLPropertyMap(sqlMementos[i]);
        properties.put("truncateRefreshSQLStatements", sqlProperties);
        MappingKafkaKeyColumnIEDelegate kafkaKeyColImporter = new MappingKafkaKeyColumnIEDelegate();
        IMemento[] kafkaKeyColumnsMementos = kafkaKeyColImporter.getKeyColumnsMementos(mappingMemento);
        // Kept null rather than empty, and the key is put only inside the branch. A mapping with
        // no Kafka container therefore has no "kafkaKeyColumnList" entry at all, unlike
        // "SCKeyList".
        PropertyMap KeyColumnsProperties[] = null;
        if (kafkaKeyColumnsMementos != null && kafkaKeyColumnsMementos.length > 0) {
            IMemento[] kafkaKeyColMemento = kafkaKeyColImporter.getKeyColumnMementos(kafkaKeyColumnsMementos[0]);
            KeyColumnsProperties = new PropertyMap[kafkaKeyColMemento.length];
            for (i = 0; i < kafkaKeyColMemento.length; i++)
                KeyColumnsProperties[i] = kafkaKeyColImporter.getKeyColumnPropertyMap(kafkaKeyColMemento[i]);
            properties.put("kafkaKeyColumnList", KeyColumnsProperties);

        }
        // The alias block holds one entry per source column, matched by position and not by name.
        IMemento columnAlias = mappingMemento.getChild("SourceColumnAlias");
        if (columnAlias != null) {
            IMemento[] sourceColumns = columnAlias.getChildren("SourceColumn");
            if (sourceColumns != null && sourceColumns.length > 0) {
                PropertyMap[] aliasList = new PropertyMap[sourceColumns.length];
                boolean isColumnAdded = false;
                // Each slot gets a map, so entries without a name stay as empty maps. Example:
                // children {columnName "A", columnAlias "X"} and one with no attributes give [{A,
                // X}, {}]. An entry with a name but no alias stores a null alias.
                for (int j = 0; j < sourceColumns.length; j++) {
                    aliasList[j] = new PropertyMap();
                    String columnName = sourceColumns[j].getString("columnName");
                    if (columnName != null && columnName.length() > 0) {
                        isColumnAdded = true;
                        aliasList[j].put("columnName", columnName);
                        aliasList[j].put("columnAlias", sourceColumns[j].getString("columnAlias"));
                    }
                }
                // When no entry had a non-empty name, the alias list is left out entirely rather
                // than stored as a list of empty maps.
                if (isColumnAdded)
                    properties.put("sourceTableAliasList", aliasList);
            }
        }
        return properties;
    }
}
