/*
 * AspectJ advice that hooks listener callbacks and support-library Fragment methods across the
 * app. When auto tracking is enabled, it forwards each matched join point to AopUtil. Clicks, tab
 * changes, list item clicks and methods marked with ReyunAutoTrackMethod are handled after the
 * original method finishes. The Fragment hooks also require IOSaas.getIsAutoTrackFragment(). The
 * flags are checked on every call, so switching tracking off takes effect without re-weaving.
 */
package com.reyun.iosaas.sdk.aop;

import com.reyun.iosaas.common.AopUtil;
import com.reyun.iosaas.sdk.IOSaas;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

@Aspect
public class ReYunAopHandler {

    @After("execution(* android.view.View.OnClickListener.onClick(android.view.View))")
    public void afterViewClicked(JoinPoint joinPoint) throws Throwable {
        if(IOSaas.autoTrackEnabled()){
            AopUtil.handleAfterViewClicked(joinPoint);
        }
    }

    @After("execution(* android.widget.TabHost.OnTabChangeListener.onTabChanged(String))")
    public void afterTabChanged(JoinPoint joinPoint) throws Throwable{
        if(IOSaas.autoTrackEnabled()){
            AopUtil.handleTabChanged(joinPoint);
        }
    }

    @After("execution(* android.widget.AdapterView.OnItemClickListener.onItemClick(android.widget.AdapterView,android.view.View,int,long))")
    public void afterAdapterViewItemClicked(JoinPoint joinPoint) throws Throwable {
        if(IOSaas.autoTrackEnabled()){
            AopUtil.handleAdapterViewItemClicked(joinPoint);
        }
    }

    /**
     * Matches the methods that carry com.reyun.iosaas.sdk.aop.annotations.ReyunAutoTrackMethod.
     */
    @Pointcut("execution(@com.reyun.iosaas.sdk.aop.annotations.ReyunAutoTrackMethod * *(..))")
    public void methodWithCustomAnnotation(){}

    /**
     * Bound by name to the pointcut method above, whose empty body exists only to carry the
     * expression.
     */
    @After("methodWithCustomAnnotation()")
    public void trackEventAOP(JoinPoint joinPoint) throws Throwable {
        if(IOSaas.autoTrackEnabled()){
            AopUtil.handleAutoTrackMethod(joinPoint);
        }
    }

    //--------------------- Fragment Area

    @Around("execution(* android.support.v4.app.Fragment.onCreateView(..))")
    public Object fragmentOnCreateViewFromV4(ProceedingJoinPoint joinPoint) throws Throwable {
        // The real onCreateView runs first and its view is returned unchanged. Any tracking
        // failure is swallowed so view creation still succeeds.
        Object proceed = joinPoint.proceed();
        try {
            if(IOSaas.autoTrackEnabled() && IOSaas.getIsAutoTrackFragment()){
                AopUtil.handleFragmentCreate(joinPoint, proceed);
            }
        } catch (Throwable e) {
        }
        return proceed;
    }

    @After("execution(* android.support.v4.app.Fragment.onHiddenChanged(boolean))")
    public void onHiddenChangedMethod(JoinPoint joinPoint) throws Throwable {
        if(IOSaas.autoTrackEnabled() && IOSaas.getIsAutoTrackFragment()){
            AopUtil.handleFragmentHidden(joinPoint);
        }
    }

    @After("execution(* android.support.v4.app.Fragment.setUserVisibleHint(boolean))")
    public void setUserVisibleHintMethod(JoinPoint joinPoint) throws Throwable {
        if(IOSaas.autoTrackEnabled() && IOSaas.getIsAutoTrackFragment()){
            AopUtil.handleFragmentUserVisibleHint(joinPoint);
        }
    }

    @After("execution(* android.support.v4.app.Fragment.onResume())")
    public void onResumeMethod(JoinPoint joinPoint) throws Throwable {
        if(IOSaas.autoTrackEnabled() && IOSaas.getIsAutoTrackFragment()){
            AopUtil.handleFragmentResume(joinPoint);
        }
    }

}
