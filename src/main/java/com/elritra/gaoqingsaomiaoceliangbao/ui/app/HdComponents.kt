package com.elritra.gaoqingsaomiaoceliangbao.ui.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elritra.gaoqingsaomiaoceliangbao.ui.app.state.FileUiItem
import com.elritra.gaoqingsaomiaoceliangbao.ui.common.ArrowDirection
import com.elritra.gaoqingsaomiaoceliangbao.ui.common.ArrowIcon
import com.elritra.gaoqingsaomiaoceliangbao.ui.common.clickablePlain
import com.elritra.gaoqingsaomiaoceliangbao.ui.common.clickableWithHook

internal val MutedText = Color(0xFF5B6475)

@Composable
internal fun FactoryPrimaryButton(text: String, onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = true) {
    Button(onClick = onClick, modifier = modifier, enabled = enabled, shape = RoundedCornerShape(12.dp)) {
        Text(text)
    }
}

@Composable
internal fun Pill(text: String, selected: Boolean, modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(50),
        color = if (selected) MaterialTheme.colorScheme.primary else Color(0xFFE4E9F2),
    ) {
        Text(
            text,
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 6.dp),
            color = if (selected) Color.White else Color(0xFF172554),
            fontSize = 13.sp,
        )
    }
}

@Composable
internal fun SectionHeader(title: String, actionText: String, onAction: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(title, modifier = Modifier.weight(1f), fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(actionText, modifier = Modifier.clickablePlain(onAction), color = MaterialTheme.colorScheme.primary, fontSize = 13.sp)
    }
}

@Composable
internal fun RecentFilesEmptyCard(onScan: () -> Unit) {
    Card(colors = CardDefaults.cardColors(containerColor = Color.White), modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.fillMaxWidth().padding(20.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            Text("暂无文件", fontWeight = FontWeight.Bold)
            Text("扫描文档或识别文字后，文件会显示在这里。", color = MutedText, fontSize = 13.sp)
            Spacer(Modifier.size(12.dp))
            FactoryPrimaryButton("开始扫描", onScan)
        }
    }
}

/** One file: its type badge, name and meta; in management mode a tap selects it instead of opening it. */
@Composable
internal fun FileRow(item: FileUiItem, actions: ScanMeasureActions, managementMode: Boolean = false, selected: Boolean = false) {
    Card(
        colors = CardDefaults.cardColors(containerColor = Color.White),
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp).clickablePlain {
            if (managementMode) actions.uBtnClickSelectFileForManagement(item.id) else actions.uBtnClickOpenFile(item)
        },
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Box(Modifier.size(40.dp).background(item.color, RoundedCornerShape(8.dp)), contentAlignment = Alignment.Center) {
                Text(item.typeLabel, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
            }
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text(item.name, maxLines = 1, overflow = TextOverflow.Ellipsis, fontWeight = FontWeight.SemiBold)
                Text(item.meta, color = MutedText, fontSize = 12.sp)
            }
            if (managementMode) {
                Checkbox(checked = selected, onCheckedChange = { actions.uBtnClickSelectFileForManagement(item.id) })
            } else {
                ArrowIcon(ArrowDirection.Right)
            }
        }
    }
}

@Composable
internal fun HdSettingGroup(title: String, items: List<SettingsItem>) {
    Column(Modifier.fillMaxWidth().padding(vertical = 6.dp)) {
        Text(title, color = MutedText, fontSize = 13.sp, modifier = Modifier.padding(bottom = 6.dp))
        Card(colors = CardDefaults.cardColors(containerColor = Color.White)) {
            items.forEach { item ->
                Row(
                    Modifier.fillMaxWidth().clickableWithHook(item.onClick).padding(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Icon(painterResource(item.iconRes), contentDescription = null, modifier = Modifier.size(22.dp), tint = Color.Unspecified)
                    Text(item.title, modifier = Modifier.weight(1f))
                    ArrowIcon(ArrowDirection.Right)
                }
            }
        }
    }
}

@Composable
internal fun BottomNavigationBar(selectedTab: MainTab, actions: ScanMeasureActions) {
    NavigationBar(containerColor = Color.White) {
        MainTab.entries.forEach { tab ->
            NavigationBarItem(
                selected = tab == selectedTab,
                onClick = { actions.uBtnClickTab(tab) },
                icon = { Icon(painterResource(tab.iconRes), contentDescription = tab.title, modifier = Modifier.size(24.dp), tint = Color.Unspecified) },
                label = { Text(tab.title) },
            )
        }
    }
}
