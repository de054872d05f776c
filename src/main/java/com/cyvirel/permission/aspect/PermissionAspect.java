/*
 * Intercepts every method annotated with EAPermission and, instead of running it directly,
 * requests the annotation's permissions through EAPermissions and runs the original body later
 * from a callback. The host context comes from the intercepted object when it is a Context,
 * Fragment or View, and from PermissionInstanceUtils.INSTANCE otherwise. The onlyRequest flag
 * picks the callback, so the method runs either only on a grant or after any outcome of the
 * request.
 */
package com.cyvirel.permission.aspect;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvirel.permission.EAPermissions;
import com.cyvirel.permission.interfaces.BasePermissionCallback;
import com.cyvirel.permission.interfaces.EAPermission;
import com.cyvirel.permission.interfaces.PermissionCallback;
import com.cyvirel.permission.utils.PermissionInstanceUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
public class PermissionAspect {
    @Around("execution(@com.cyvirel.permission.interfaces.EAPermission * *(..))")
    public void aroundJoinPoint(final ProceedingJoinPoint joinPoint) {

        try {
            MethodSignature methodSignature = (MethodSignature) joinPoint.getSignature();
            Method method = methodSignature.getMethod();
            EAPermission annotation = method.getAnnotation(EAPermission.class);
            String[] permission = annotation.permissions();
            Context host;
            boolean necessary = annotation.isNecessary();
            boolean onlyRequest = annotation.onlyRequest();
            // Only onPermissionGranted is overridden, so with this callback the body runs only
            // when the request reports a grant.
            BasePermissionCallback basePermissionCallback = new BasePermissionCallback() {
                @Override
                public void onPermissionGranted() {
                    process(joinPoint);
                }
            };

            // Proceeds on rationale, rejection and grant alike, so with onlyRequest the body runs
            // whatever the user decides.
            BasePermissionCallback permissionCallback = new PermissionCallback() {
                @Override
                public void shouldShowRational(List<String> permissions) {
                    process(joinPoint);
                }

                @Override
                public void onPermissionReject(List<String> permissions) {
                    process(joinPoint);
                }

                @Override
                public void onPermissionGranted() {
                    process(joinPoint);
                }
            };

            BasePermissionCallback realPermissionCallback;
            Object thiz = joinPoint.getThis();
            // The first matching type wins; a Fragment yields its Activity rather than itself.
            if (thiz instanceof Context) {
                host = (Context) thiz;
            } else if (thiz instanceof Fragment) {
                host = ((Fragment) thiz).getActivity();
            } else if (thiz instanceof View) {
                host = ((View) thiz).getContext();
            } else {
                host = PermissionInstanceUtils.INSTANCE;
            }

            realPermissionCallback = onlyRequest ? permissionCallback : basePermissionCallback;

            EAPermissions.with(host).permission(permission).isNecessary(necessary).subscribe(realPermissionCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resumes the intercepted method with its original arguments; a throwable from it is printed,
     * not rethrown, since it runs inside a permission callback.
     */
    private void process(ProceedingJoinPoint joinPoint) {
        try {
            joinPoint.proceed();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
