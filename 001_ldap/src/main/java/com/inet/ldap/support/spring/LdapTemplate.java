/*
 * Concrete LDAP template that passes its operator context, exception translator and two behaviour
 * flags straight to AbstractLdapTemplate and adds a Spring start-up check.
 */
package com.inet.ldap.support.spring;

import com.inet.base.exception.DataAccessException;
import com.inet.base.util.Assert;
import com.inet.ldap.LdapOperations;
import com.inet.ldap.OperatorContext;
import com.inet.ldap.base.AbstractLdapTemplate;
import com.inet.ldap.exception.NamingExceptionTranslator;

import org.springframework.beans.factory.InitializingBean;

/**
 * {@linkplain com.inet.ldap.LdapOperations} 的默认实现类
 *
 */
public class LdapTemplate extends AbstractLdapTemplate implements LdapOperations,InitializingBean {

    /**
     * 构造器
     *
     * @param context 用来操作的上下文
     * @param translator context上下文的错误处理类
     * @param useIterator 是否使用迭代器处理
     * @param ignoreNameNotFoundException 是否忽略名称未找到的异常
     */
    public LdapTemplate(OperatorContext context,NamingExceptionTranslator translator,boolean useIterator,
                        boolean ignoreNameNotFoundException) {
        // Both flags only travel to the base class; this class reads neither of them.
        super(context,translator,useIterator,ignoreNameNotFoundException);
    }

    /**
     * 属性设置完成后检查操作上下文不为空
     * @throws Exception
     */
    public void afterPropertiesSet() throws Exception {
        // Spring calls this after construction, so a null operator context stops start-up here
        // instead of failing on the first operation.
        Assert.isNotNull(getContext(),"The source context must be not null.");
    }

    /**
     * 不需要验证上下文context
     *
     * @see AbstractLdapTemplate#validateContext()
     */
    protected void validateContext() throws DataAccessException {
    }
}
