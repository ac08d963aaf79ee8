/*
 * A Struts 2 action whose model is a single UserListBean, created along with the action and handed
 * out by getModel. init does nothing and startAction always returns SUCCESS, so the result page
 * sees only what the request has filled into the bean.
 */
package com.valtarex.dsview.server.action.users.user;

import com.valtarex.dsview.server.action.AbstractDSViewAction2;

/**
 * The Struts 2 action on a list of users; its model is a {@link UserListBean}.
 */
public class UserListAction2 extends AbstractDSViewAction2<UserListBean>
{
    private UserListBean userListForm = new UserListBean();

    @Override
    public UserListBean getModel()
    {
        return userListForm;
    }

    @Override
    public void init(boolean copyRequest)
    {
    }

    @Override
    public String startAction()
    {
        return SUCCESS;
    }
}
