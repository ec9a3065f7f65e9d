/*
 * Splash screen that fades in the welcome view, then chooses the next screen from the stored
 * token. initView builds the fade and starts it, and the end listener calls redirectTo, so
 * navigation waits for the animation to finish.
 */
package com.prirerex.pajs.ui.activity

import android.content.Intent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation

import com.prirerex.pajs.R
import com.prirerex.pajs.base.BaseActivity
import com.prirerex.pajs.ui.activity.login.LoginActivity
import com.prirerex.pajs.utils.MMKVUtil
import kotlinx.android.synthetic.main.activity_splash.*

/**
 * 启动页，渐显动画结束后根据登录状态跳转
 */
class SplashActivity : BaseActivity() {

    private var alphaAnimation: AlphaAnimation?=null

    override fun layoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initView() {
        mBaseLayout.visibility=View.GONE
        // The view fades from 30% to full opacity over 2000 ms.
        alphaAnimation= AlphaAnimation(0.3f,1f)
        alphaAnimation?.duration=2000
        alphaAnimation?.setAnimationListener(object : Animation.AnimationListener{
            override fun onAnimationEnd(animation: Animation) {
                redirectTo()
            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationStart(animation: Animation) {

            }
        })
        if(alphaAnimation!=null){
            welcome.startAnimation(alphaAnimation)
        }
    }

    override fun initData() {

    }

    override fun start() {

    }

    fun redirectTo(){
        // A stored token equal to the empty string sends the user to login, and any other value
        // opens MainActivity.
        if("" == MMKVUtil.decodeString("SP_KEY_TOKEN")){
           startActivity(Intent(this, LoginActivity::class.java))
        }else{
            startActivity(Intent(this, MainActivity::class.java))
        }
        // Finishing here keeps Back from returning to the splash screen.
        finish()
    }
}
