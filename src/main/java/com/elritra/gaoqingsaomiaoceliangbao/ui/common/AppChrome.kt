/*
 * Shared page chrome for Compose screens: spacing constants, two click modifiers, an arrow icon
 * and two top bars. AppNavBar lays out a fixed-width left slot, a weighted centre title and one
 * right slot that holds an action pill, an overflow menu or an empty spacer. Its only internal
 * state is the remembered expanded flag that opens and closes the dropdown. AppNavHomeBar uses the
 * same height, status-bar inset and horizontal padding as AppNavBar, so switching between the two
 * bars keeps the content below at the same offset.
 */
package com.elritra.gaoqingsaomiaoceliangbao.ui.common

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elritra.gaoqingsaomiaoceliangbao.R

/**
 * Spacing constants. Only NavPadding is used by the bars in this file; the others are shared page
 * insets.
 */
val PagePadding = 18.dp
val PageContentPadding = 16.dp
val PageVerticalContentPadding = 14.dp
val NavPadding = 16.dp

// Runs the shared button-click hook before the given click handler.
fun Modifier.clickableWithHook(onClick: () -> Unit): Modifier =
    this.clickable {
        uBtnClickFun()
        onClick()
    }

/**
 * Unlike clickableWithHook, this skips uBtnClickFun and calls only the given handler.
 */
fun Modifier.clickablePlain(onClick: () -> Unit): Modifier =
    this.clickable(onClick = onClick)

@Composable
fun ArrowIcon(
    direction: ArrowDirection,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.onSurface
) {
    // The icon comes from direction.iconRes. The accessibility label is "返回" for Left and "进入" for
    // every other direction. The size is appended after the caller's modifier, so it always ends
    // up 22dp.
    Icon(
        painter = painterResource(id = direction.iconRes),
        contentDescription = if (direction == ArrowDirection.Left) "返回" else "进入",
        modifier = modifier.size(22.dp),
        tint = tint
    )
}

@Composable
fun AppNavBar(
    title: String,
    modifier: Modifier = Modifier,
    showBack: Boolean = false,
    actionText: String? = null,
    menuItems: List<String> = emptyList(),
    menuSelected: String? = null,
    onBack: () -> Unit = {},
    onAction: () -> Unit = {},
    onMenuItemClick: (String) -> Unit = {}
) {
    // Survives recomposition. The overflow glyph sets it to true; both dismissal and an item click
    // set it back to false.
    val expanded = remember { mutableStateOf(false) }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(58.dp)
            .padding(horizontal = NavPadding),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Both branches fill 40dp. The left slot therefore has a fixed width, and the title stays
        // centred only when the right slot is also 40dp wide.
        if (showBack) {
            IconButton(
                onClick = onBack,
                modifier = Modifier.size(40.dp)
            ) {
                ArrowIcon(direction = ArrowDirection.Left)
            }
        } else {
            Spacer(modifier = Modifier.width(40.dp))
        }

        // The weight takes whatever width the two side slots leave. A wider action pill pushes the
        // title's centre to the left.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
            Text(
                text = title,
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )
        }

        // The action pill wins over the menu. The menu shows only when actionText is null and
        // menuItems is non-empty; otherwise a 40dp spacer balances the back slot.
        if (actionText != null) {
            // The clip comes before the click modifier, so the ripple is bounded to the circle.
            // The plain variant means the action pill does not run uBtnClickFun.
            Surface(
                modifier = Modifier
                    .clip(CircleShape)
                    .clickablePlain(onAction),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.primary
            ) {
                Text(
                    text = actionText,
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        } else if (menuItems.isNotEmpty()) {
            Row(
                modifier = Modifier.width(40.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                Box(contentAlignment = Alignment.TopStart) {
                    Text(
                        text = "⋮",
                        modifier = Modifier.clickablePlain {
                        // Inside this branch menuItems is non-empty, so a tap on the glyph opens
                        // the dropdown.
                        if (menuItems.isNotEmpty()) {
                            expanded.value = true
                        } else {
                            uBtnClickFun()
                            onAction()
                        }
                    },
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 24.sp
                    )
                    // Anchored to the enclosing Box, so the menu drops from the glyph's top-start
                    // corner.
                    DropdownMenu(
                        expanded = expanded.value,
                        onDismissRequest = { expanded.value = false }
                    ) {
                        // The selection is matched by string equality. With items ["A","B"] and
                        // menuSelected "B", only B renders SemiBold. Duplicate labels would all be
                        // bolded. A click closes the menu before forwarding the item.
                        menuItems.forEach { item ->
                            DropdownMenuItem(
                                text = {
                                    Text(
                                        text = item,
                                        fontWeight = if (item == menuSelected) FontWeight.SemiBold else FontWeight.Normal
                                    )
                                },
                                onClick = {
                                    expanded.value = false
                                    onMenuItemClick(item)
                                }
                            )
                        }
                    }
                }
            }
        } else {
            Spacer(modifier = Modifier.width(40.dp))
        }
    }
}

/**
 * Brand header with no back button. It shows the icon in a tinted circle followed by the app name.
 */
@Composable
fun AppNavHomeBar(
    appName: String,
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int = R.drawable.app_brand_icon
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .height(58.dp)
            .padding(horizontal = NavPadding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Surface(
            modifier = Modifier.size(34.dp),
            shape = CircleShape,
            color = Color(0xFFD8F6F0)
        ) {
            // The image fills the 34dp circular Surface, and Crop scales it to cover that area.
            // The Surface's shape clips it to a circle.
            Image(
                painter = painterResource(id = iconRes),
                contentDescription = appName,
                modifier = Modifier.fillMaxWidth(),
                contentScale = ContentScale.Crop
            )
        }

        // A 10dp gap separates the icon from the name.
        Spacer(modifier = Modifier.width(10.dp))

        Text(
            text = appName,
            color = MaterialTheme.colorScheme.onSurface,
            fontSize = 19.sp,
            fontWeight = FontWeight.Bold
        )
    }
}
