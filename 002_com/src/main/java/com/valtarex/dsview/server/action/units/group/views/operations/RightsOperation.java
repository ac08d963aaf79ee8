/*
 * Gates an element-view operation on unit groups. Whether it is available is fixed once, when the
 * object is built, from the thread user's domain rights. Whether it applies to an item depends on
 * that item being a global UnitGroup. Applying it does nothing and returns null, and it keeps no
 * data given to it.
 */
package com.valtarex.dsview.server.action.units.group.views.operations;

import com.valtarex.dsview.server.framework.elementview.ElementViewNode;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperation;
import com.valtarex.dsview.server.framework.elementview.ElementViewOperationCallback;
import com.valtarex.dsview.server.model.UnitGroup;
import com.valtarex.dsview.server.model.User;

import java.sql.SQLException;

public class RightsOperation implements ElementViewOperation
{

	private final boolean rightsGranted;

	public RightsOperation()
	{
		// The local starts false so that an SQLException leaves the final field false. The check
		// runs once per instance, so rights that change after construction are not seen by
		// isAvailable.
		boolean rightsGranted = false;
		try
		{
			User user = User.getThreadUser();
			rightsGranted = user.getDomainRights().hasRight(22);
		}
		catch (SQLException e)
		{
			// Ignore.  No rights are granted if SQLException thrown
		}
		this.rightsGranted = rightsGranted;
	}

	@Override
	public Object apply(ElementViewNode target, String[] offset,
			ElementViewOperationCallback callback)
	{
		return null;
	}

	@Override
	public boolean isAvailable()
	{
		return this.rightsGranted;
	}

	@Override
	public void addData(String key, Object data)
	{
	}

	@Override
	public int getMaxAllowed()
	{
		// The selection bounds run from 1 up to Integer.MAX_VALUE, so this class sets no practical
		// upper limit.
		return Integer.MAX_VALUE;
	}

	@Override
	public int getMinAllowed()
	{
		return 1;
	}

	@Override
	public boolean isApplicable(Object item)
	{
		// Any item that is not a UnitGroup, including null, is rejected before the cast.
		if (!(item instanceof UnitGroup))
		{
			return false;
		}

		UnitGroup unitGroup = (UnitGroup) item;
		
		boolean isGlobal = false;
		try
		{
			isGlobal = unitGroup.isGlobal();
		}
		catch (SQLException e)
		{
			// Ignore.  If SQLException is thrown, then global is false
		}
		return isGlobal;
	}

	@Override
	public boolean isExclusive()
	{
		return true;
	}

}
