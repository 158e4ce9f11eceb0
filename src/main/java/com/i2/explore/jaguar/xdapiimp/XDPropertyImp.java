/*
 * Holds one "Class Properties" row, decoded from the string array XDMetadata builds, and answers
 * questions about the property from those fields. The owning class is looked up through the
 * connection by class label. The locale group and the subordinate properties are read from the
 * database on each call.
 */
package com.i2.explore.jaguar.xdapiimp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDDataTypeENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDInternalException;
import com.i2.explore.xdapi.XDLocaleGroup;
import com.i2.explore.xdapi.XDProperty;

/**
 * A property of the metadata (a row of "Class Properties"); its object id is that row's.
 */
public class XDPropertyImp extends XDObjectImp implements XDProperty {

	final XDBaseConnectionImp _conn;

	final String _owner;

	final String _label;

	final String _dbName;

	final String _nameInForm;

	/** STRING, BOOLEAN, INTEGER, FLOAT, DATE, TIMESTAMP or POINTER. */
	final String _type;

	final String _pointedClass;

	final boolean _pk;

	final int _displayLength;

	final boolean _system;

	final boolean _localizable;

	final String _uom;

	final String _compositeType;

	final String _localeGroupId;

	/**
	 * The row must follow the column order of XDMetadata.PROP_COLUMNS, with booleans given as "1"
	 * or "0".
	 */
	XDPropertyImp(XDBaseConnectionImp conn, String[] row) {
		super(row[0]);
		_conn = conn;
		_owner = row[1];
		_label = row[2];
		_dbName = row[3];
		// Without a name in form, the label is used.
		_nameInForm = row[4] == null ? row[2] : row[4];
		// A missing data type counts as STRING; the type is upper-cased, so "pointer" is treated
		// as a pointer.
		_type = row[5] == null ? "STRING" : row[5].toUpperCase();
		_pointedClass = row[6];
		_pk = "1".equals(row[7]);
		// A missing display length becomes 0; text that is not a number throws
		// NumberFormatException.
		_displayLength = row[8] == null ? 0 : Integer.parseInt(row[8]);
		_system = "1".equals(row[9]);
		_localizable = "1".equals(row[10]);
		_uom = row[11];
		_compositeType = row[12];
		_localeGroupId = row[13];
	}

	public String getDBName() throws XDException {
		return _dbName;
	}

	public boolean isComposite() throws XDException {
		// Composite when S_CLP_COMPOSITE_TYPE is set; isSubordinate below is true when
		// S_CLP_LGR_ID is set.
		return _compositeType != null;
	}

	public boolean isSubordinate() throws XDException {
		return _localeGroupId != null;
	}

	public boolean isLocalizable() throws XDException {
		return _localizable;
	}

	public boolean isSystem() throws XDException {
		return _system;
	}

	public boolean isPointer() throws XDException {
		return "POINTER".equals(_type);
	}

	public XDClass getOwningXDClass() throws XDException {
		return _conn.classByLabel(_owner);
	}

	XDDataTypeENC dataType() {
		if ("BOOLEAN".equals(_type))
			return XDDataTypeENC.BOOLEAN;
		if ("INTEGER".equals(_type))
			return XDDataTypeENC.INTEGER;
		if ("FLOAT".equals(_type))
			return XDDataTypeENC.FLOAT;
		if ("DATE".equals(_type))
			return XDDataTypeENC.DATE;
		if ("TIMESTAMP".equals(_type))
			return XDDataTypeENC.TIMESTAMP;
		// POINTER and any unknown type are shown as STRING.
		return XDDataTypeENC.STRING;
	}

	/**
	 * The Locale Group row that S_CLP_LGR_ID names, or null.
	 */
	public XDLocaleGroup getXDLocaleGroup() throws XDException {
		if (_localeGroupId == null)
			return null;
		// Queried on every call and not cached; no matching row gives null.
		try (PreparedStatement ps = _conn.prepare("SELECT S_LGR_LOCALE_CODE FROM S_LGR_CLASS WHERE OBJ_ID = ?")) {
			ps.setString(1, _localeGroupId);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? new XDLocaleGroupImp(rs.getString(1)) : null;
			}
		} catch (SQLException e) {
			throw new XDInternalException(e.getMessage());
		}
	}

	/**
	 * The subordinates linked to this property by "Class Properties Link" rows.
	 */
	public XDProperty[] getSubordinateXDProperties() throws XDException {
		List<XDProperty> subs = new ArrayList<XDProperty>();
		try (PreparedStatement ps = _conn.prepare("SELECT S_CPL_CLP_ID_SUBORDINATE FROM S_CPL_TABLE WHERE S_CPL_CLP_ID_COMPOSITE = ? ORDER BY OBJ_ID")) {
			ps.setString(1, _objectId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					XDPropertyImp p = _conn.propertyById(rs.getString(1));
					// Ids that propertyById does not find are skipped, so the array can be shorter
					// than the link rows, and it is empty when there are none. The order follows
					// the link rows' OBJ_ID.
					if (p != null)
						subs.add(p);
				}
			}
		} catch (SQLException e) {
			throw new XDInternalException(e.getMessage());
		}
		return subs.toArray(new XDProperty[subs.size()]);
	}
}
