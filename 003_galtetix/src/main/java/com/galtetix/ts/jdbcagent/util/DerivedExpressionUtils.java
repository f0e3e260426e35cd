/*
 * Checks user-written derived expressions and selection criteria by compiling each one against a
 * map from column name to datatype, then checking the type of its result. Each public method first
 * builds that map from metadata columns and then adds the journal control fields through
 * addJournalControlColumns. It wraps the map in a source or target verify data source, and both
 * compile and verify use that data source. Errors become localized exceptions at the first bad
 * expression, so later expressions in a list are not checked. The class keeps no state, and every
 * call rebuilds its maps.
 */
package com.galtetix.ts.jdbcagent.util;

import com.galtetix.ts.TransformationServerProduct;
import com.galtetix.ts.assertion.NecessityException;
import com.galtetix.ts.datatype.DatatypeCategory;
import com.galtetix.ts.datatype.TsDatatype;
import com.galtetix.ts.datatype.TsDatatypeRegistry;
import com.galtetix.ts.derivedexpressionmanager.DEObject;
import com.galtetix.ts.derivedexpressionmanager.DEParseException;
import com.galtetix.ts.derivedexpressionmanager.DerivedExpression;
import com.galtetix.ts.derivedexpressionmanager.ValidationException;
import com.galtetix.ts.i18n.CdcDerivedExpressionException;
import com.galtetix.ts.i18n.LocalizableString;
import com.galtetix.ts.i18n.ResourceKey;
import com.galtetix.ts.jdbcagent.dexpression.DESourceAgentVerifyDataSource;
import com.galtetix.ts.jdbcagent.dexpression.DETargetAgentVerifyDataSource;
import com.galtetix.ts.jdbcagent.message.AgentException;
import com.galtetix.ts.jrncontrol.JournalControlFieldDef;
import com.galtetix.ts.jrncontrol.JournalControlFieldRegistry;
import com.galtetix.ts.metadata.generated.TsColumns;
import com.galtetix.ts.metadata.generated.TsDrvColumns;
import com.galtetix.ts.metadata.generated.TsSrcColumns;
import com.galtetix.ts.metadata.model.MetadataModel;

import java.util.ArrayList;
import java.util.HashMap;

public final class DerivedExpressionUtils {

	/**
	 * Verifies each derived column expression for table tableId and throws on the first one that
	 * fails to parse, compiles to nothing, or gives a result that does not match its column's
	 * category; an empty list only builds the map.
	 */
	public static void verifySrcDerivedColumns(int tableId, ArrayList<TsDrvColumns> derivedColumns,
			MetadataModel metadataModel) throws AgentException, CdcDerivedExpressionException {
		//create a map of column names and types used to verify the DE.
		final HashMap<String, TsDatatype> columnsInfo = new HashMap<String, TsDatatype>();
		for(TsColumns col : metadataModel.getTsColumnsModel().queryByTableId(tableId)) {
			int typeId = col.getDatatype();
			TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(typeId);
			columnsInfo.put(col.getColumnname(), datatype);
		}

        // Journal control fields are put after the table columns, so when a name clashes the
        // journal control datatype replaces the table column's datatype.
        addJournalControlColumns(columnsInfo);

        // One verifier serves every expression in the loop, and it is passed to both compile and
        // verify.
        DESourceAgentVerifyDataSource agentDEVerifyer = new DESourceAgentVerifyDataSource(columnsInfo);

        for (TsDrvColumns derivedColumn : derivedColumns) {

            String derivedExpression = derivedColumn.getExpression();
            final DerivedExpression de;
            try {

                de = DerivedExpression.compile(derivedExpression, agentDEVerifyer);

            } catch (DEParseException e) {
                // The parser's own localized message is preferred; only when there is none is the
                // generic parse error built from the expression text and the raw message.
                LocalizableString localizableMessage = e.getLocalizableMessage();
                if (localizableMessage != null) {
                    throw new CdcDerivedExpressionException(localizableMessage, e);
                }
                // Carriage returns in the raw message are turned into spaces before it is inserted
                // into the localized text.
                throw new CdcDerivedExpressionException(new LocalizableString(
                        ResourceKey.DMMDAccessLayer_errorParsing, new String[]{derivedExpression, e.getMessage().toString()
                                .replace('\r', ' ')}), e);
            } catch (Exception x) {
                // Any other failure during compile is reported in the same generic way, with the
                // exception kept as the cause.
                throw new CdcDerivedExpressionException(new LocalizableString(
                        ResourceKey.DMMDAccessLayer_errorParsing, new String[]{derivedExpression, x.getMessage().toString()
                                .replace('\r', ' ')}), x);
            }

            // A null compile result means there was nothing to parse; it is rejected here, whereas
            // verifyColSelection accepts it.
            if (de == null) {
                throw new CdcDerivedExpressionException(new LocalizableString(
                        ResourceKey.DMMDAccessLayer_nothingToParse, new String[]{derivedExpression}));
            }

            TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(derivedColumn.getDatatype());
            // A column datatype id that the registry does not know raises NecessityException
            // instead of a localized expression error.
            if (datatype == null) {
                throw new NecessityException(derivedColumn.getDatatype());
            }
            try {
                // verify works out the expression's result type; the switch then checks that
                // result against the column's category, and a mismatch is reported through the
                // ValidationException handler below.
                final DEObject ido = de.verify(agentDEVerifyer);

                // verify the expression against the category of the column's datatype
                switch (datatype.getCategory()) {
                    case DatatypeCategory.NUMBER:
                    case DatatypeCategory.NUMBER_IDENTITY:
                        ido.verifyAsNumber();
                        break;
                    case DatatypeCategory.DATE:
                        ido.verifyAsDate();
                        break;
                    case DatatypeCategory.TIME:
                        ido.verifyAsTime();
                        break;
                    case DatatypeCategory.DATETIME:
                        ido.verifyAsTimestamp();
                        break;
                    case DatatypeCategory.STRING:
                        ido.verifyAsString();
                        break;
                    case DatatypeCategory.BINARY:
                        ido.verifyAsObject();
                        break;
                    case DatatypeCategory.BOOLEAN:
                        ido.verifyAsBoolean();
                        break;
                    // A category outside the listed cases is treated as a programming error rather
                    // than bad user input.
                    default:
                        throw new AssertionError();
                }
            } catch (ValidationException ve) {
                // The validation message is nested under the generic expression error, and a
                // newline after the expression text separates the two.
                throw new CdcDerivedExpressionException(new LocalizableString(
                        ResourceKey.Agentmsgresources_expression_error, new String[]{derivedExpression + "\n"},
                        ve.getLocalizableMessage()));
            }
        }
	}

    /**
     * Adds every registered journal control field to the map, picking its datatype from the
     * field's type code with a fixed length for each of the three accepted codes; any other code
     * throws AssertionError, so a new journal control type must be handled here before any
     * verification can run.
     */
    private static void addJournalControlColumns(HashMap<String, TsDatatype> columnsInfo) {
        //also add the journal control columns
        for(JournalControlFieldDef fieldDef : JournalControlFieldRegistry.getAllJournalControlFields()) {
            //create TsDatatype object for these columns and add them to the columnsInfo map
            int type = fieldDef.getType();
            TsDatatype datatype;
            switch (type) {
                case 9:
                    // The native type name is always empty here, so the lookup depends only on the
                    // type code and the length.
                    datatype = TsDatatypeRegistry.findDatatype(type, "", 26);
                    break;
                case 13:
                    datatype = TsDatatypeRegistry.findDatatype(type, "", 4);
                    break;
                case 23:
                    datatype = TsDatatypeRegistry.findDatatype(type, "", 0);
                    break;
                default:
                    throw new AssertionError(type);
            }
            columnsInfo.put(fieldDef.getName(), datatype);
        }
    }

    /**
     * @param srcTableId id of source table
     * @param tgtTableId id of target table
     * @param derivedExpressions target columns and expressions
     * @param metadataModel metadata model
     * @throws AgentException
     * @throws CdcDerivedExpressionException
     *
     */
	public static void verifyTgtDerExpression(int srcTableId, int tgtTableId,
			ArrayList<TargetDerivedExpression> derivedExpressions, MetadataModel metadataModel)
			throws AgentException, CdcDerivedExpressionException {
		//create a map of column names and types used to verify the DE.

		final HashMap<String, TsDatatype> srcColumnsDatatypes = new HashMap<String, TsDatatype>();
		// Source columns are resolved from network type, native type and length, whereas target
		// columns are looked up by datatype id.
		for(TsSrcColumns col : metadataModel.getTsSrcColumnsModel().queryBySrcTableId(srcTableId)) {
			int networkDatatype = col.getNetworkdatatype();
            String nativeDatatype = col.getNativetype();
			int length = col.getLength();
			TsDatatype datatype = TsDatatypeRegistry.findDatatype(networkDatatype, nativeDatatype, length);
			srcColumnsDatatypes.put(col.getColumnname(), datatype);
		}

        // Journal control fields join only the source map; the target map holds just the target
        // table's columns.
        addJournalControlColumns(srcColumnsDatatypes);

		final HashMap<String, TsDatatype> tgtColumnsDatatypesByName = new HashMap<String, TsDatatype>();
		for(TsColumns col : metadataModel.getTsColumnsModel().queryByTableId(tgtTableId)) {
			int typeId = col.getDatatype();
			TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(typeId);
			tgtColumnsDatatypesByName.put(col.getColumnname(), datatype);
		}

		// de is declared outside the loop, but each compile either reassigns it or throws, so no
		// value carries over between expressions.
		DerivedExpression de = null;
		DETargetAgentVerifyDataSource agentDEVerifyer = new DETargetAgentVerifyDataSource(srcColumnsDatatypes,
				tgtColumnsDatatypesByName);
		for (TargetDerivedExpression targetDerivedExpression : derivedExpressions) {
			String expression = targetDerivedExpression.getExpression();
			try {
				// Unlike the source variant, only DEParseException is caught here; other
				// exceptions from compile propagate unchanged.
				de = DerivedExpression.compile(expression, agentDEVerifyer);
			} catch (DEParseException x) {
				throw new CdcDerivedExpressionException(new LocalizableString(
						ResourceKey.DMMDAccessLayer_errorParsing, new String[]{expression},
						x.getLocalizableMessage()), x);
			}
			if (de == null) {
				throw new CdcDerivedExpressionException(new LocalizableString(
						ResourceKey.DMMDAccessLayer_nothingToParse, new String[]{expression}));
			}
			// Expressions that need a database connection are rejected when
			// TransformationServerProduct reports the product constant compared here; for other
			// products they pass this check.
			if (de.requireConnection() && TransformationServerProduct.getProduct() == TransformationServerProduct.NetezzaCDC) {
				throw new CdcDerivedExpressionException(new LocalizableString(
						ResourceKey.DMMDAccessLayer_de_requires_connections_not_supported, new String[]{expression}));
			}
			// The target column is found by exact name in the target map, so getColumnName must
			// match a column of tgtTableId, including case.
			TsDatatype datatype = tgtColumnsDatatypesByName.get(targetDerivedExpression.getColumnName());
			try {
				final DEObject ido = de.verify(agentDEVerifyer);
				// verify the expression against the category of the target column's datatype
				switch (datatype.getCategory()) {
					case DatatypeCategory.NUMBER:
					case DatatypeCategory.NUMBER_IDENTITY:
						ido.verifyAsNumber();
						break;
					case DatatypeCategory.DATE:
						ido.verifyAsDate();
						break;
					case DatatypeCategory.TIME:
						ido.verifyAsTime();
						break;
					case DatatypeCategory.DATETIME:
						ido.verifyAsTimestamp();
						break;
					case DatatypeCategory.STRING:
						ido.verifyAsString();
						break;
					case DatatypeCategory.BINARY:
						ido.verifyAsObject();
						break;
					case DatatypeCategory.BOOLEAN:
						ido.verifyAsBoolean();
						break;
					default:
						throw new AssertionError();
				}
			} catch (ValidationException ve) {
				throw new CdcDerivedExpressionException(new LocalizableString(
						ResourceKey.Agentmsgresources_expression_error, new String[]{expression + "\n"},
						ve.getLocalizableMessage()), ve);
			}
		}
	}

	/**
	 * Immutable pair of a target column name and the expression that derives it;
	 * verifyTgtDerExpression takes a list of these as its input.
	 */
	public static class TargetDerivedExpression {
		private final String columnName;
		private final String expression;

		public TargetDerivedExpression(String columnName, String expression) {
			this.columnName = columnName;
			this.expression = expression;
		}

		public String getColumnName() { return columnName; }
		public String getExpression() { return expression; }
	}

    /**
     * Verify a selection criteria expression
     * @param tableId data source specific ID for the table on which a selection criteria expression must be verified
     * @param expression selection criteria expression
     *
     */
	public static void verifyColSelection(int tableId, String expression, MetadataModel metadataModel) throws AgentException {

        //create a map of column names and types used to verify the selection criteria
        final HashMap<String, TsDatatype> columnsInfo = new HashMap<String, TsDatatype>();
        for(TsColumns col : metadataModel.getTsColumnsModel().queryByTableId(tableId)) {
            int typeId = col.getDatatype();
            TsDatatype datatype = TsDatatypeRegistry.getDatatypeById(typeId);
            columnsInfo.put(col.getColumnname(), datatype);
        }
        addJournalControlColumns(columnsInfo);

        DerivedExpression de = null;
        DESourceAgentVerifyDataSource agentDEVerifyer = new DESourceAgentVerifyDataSource(columnsInfo);
        try {
            de = DerivedExpression.compile(expression, agentDEVerifyer);
        } catch (DEParseException x) {
            // Parse errors here are reported as AgentException under the parse expression key, not
            // as CdcDerivedExpressionException.
            throw new AgentException(new LocalizableString(
                    ResourceKey.Agentmsgresources_parse_expression_error, new Object[]{expression},
                    x.getLocalizableMessage()), x);
        }

        // A null compile result means there are no criteria to check, so they are accepted
        // silently, unlike in the derived column methods.
        if (de == null) {
            return;
        }

        try {
            final DEObject ido = de.verify(agentDEVerifyer);
            // Selection criteria must evaluate to a boolean; any other result type raises
            // ValidationException, which is rethrown as AgentException.
            ido.verifyAsBoolean();
        } catch (ValidationException ve) {
            throw new AgentException(new LocalizableString(
                    ResourceKey.Agentmsgresources_expression_error, new String[]{expression + "\n"},
                    ve.getLocalizableMessage()), ve);
        }
    }
}
