/*
 * Works out which attribute values of each product dimension can still be chosen, given a set of
 * SKUs and the values already picked. generateSkusData parses each SKU's dimension-to-value JSON
 * into skusMap, which maps a sku id to its values, and mapDimensons, which maps "dim~value" to sku
 * ids. It stores the union of values per dimension as lastResult and fullSet. filteDimension must
 * come after that: it intersects the sku sets of the chosen values, rebuilds the value sets from
 * the surviving SKUs and exposes those SKUs as skuSet. The companion's parseData and initData
 * apply these results to product dimension lists.
 */
package com.ralteria.slkbapp.utils

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ralteria.slkbapp.entitys.RespProductBean
import com.ralteria.slkbapp.entitys.RespProductUseBean

/**
 *  规格过滤 筛选工具类
 */
class SkuFilterUtil {
    /**
     * Sku ids left after the last filteDimension call; reading it before any such call throws,
     * because it is lateinit.
     */
    lateinit var skuSet: HashSet<String>
        private set
    private lateinit var tmpSkuSet: HashSet<String>
    /**
     * Key is dimension, SPLIT_CHAR, value; the set holds the ids of every SKU carrying that value.
     */
    private val mapDimensons: HashMap<String, HashSet<String>> = HashMap()
    private val skusMap: HashMap<String, HashMap<String, String>> = HashMap()
    private var lastResult: HashMap<String, HashSet<String>>? = null
    /**
     * Values per dimension over all parsed SKUs, fixed by generateSkusData; filte walks its keys.
     */
    private var fullSet: HashMap<String, HashSet<String>>? = null


    /**
     * 规格过滤后展示产品
     */
    companion object {
        internal var SPLIT_CHAR = '~'
        internal var DEBUG = 1
        /**
         * Builds a new filter from the SKU list and prunes each product dimension's values to
         * those some SKU uses; the caller's productBean lists are changed in place.
         */
        fun parseData(
            list: List<RespProductUseBean.DataBean>,
            productBean: List<RespProductBean.DataBean>
        ): SkuFilterUtil {
            val skuFilterUtil = SkuFilterUtil()
            val dims: HashMap<String, HashSet<String>> =
                skuFilterUtil.generateSkusData(list)
            filteProducts(dims, productBean)
            return skuFilterUtil
        }

        /**
         * Marks as checked the value whose id the JSON assigns to each dimension id, e.g.
         * {"color":"5"} checks value 5 of the dimension with id color; a parse error is printed
         * and ignored.
         */
        fun initData(
            productBean: List<RespProductBean.DataBean>,
            keyValJson: String
        ){
            try {
                val type = object : TypeToken<HashMap<String, String>>() {}.type
                val respKey = Gson().fromJson<HashMap<String, String>>(keyValJson, type)
                for (keys in respKey.keys) {
                    val attrId = respKey[keys] as String
                    for (treeBean in productBean){
                        if (keys == treeBean.id){
                            for (value in treeBean.valList){
                                if (value.id == attrId){
                                    value.ckeck = true
                                }
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun filteProducts(
            dims: HashMap<String, HashSet<String>>,
            goods: List<RespProductBean.DataBean>
        ) {
            // A dimension whose id is a key in dims keeps only the values listed there, and those
            // are flagged canUsed; a dimension with no matching key loses every value. For
            // example, dims {color:{red,blue}} with values red, green, blue leaves red and blue.
            for (goodsBean in goods) {
                val unAvailAttrSet = HashSet<String>()
                for (dim in dims) {
                    if (dim.key == goodsBean.id) {
                        unAvailAttrSet.addAll(dim.value)
                        break
                    }
                }
                //遍历商品各分类可选属性，删除不可选属性的item
                val valuesBeans: MutableList<RespProductBean.DataBean.ValListBean> = goodsBean.valList
                val valueItemIterator = valuesBeans.iterator()
                while (valueItemIterator.hasNext()) {
                    val valueItem = valueItemIterator.next()
                    if (!unAvailAttrSet.contains(valueItem.id)) {
                        valueItemIterator.remove()
                    } else {
                        valueItem.canUsed = true
                    }
                }
            }
        }

        private fun buildMapMapString(
            map: HashMap<String, HashMap<String, String>>,
            skuId: String, strAttr: String, value: String
        ) {
            var mapItem = map[skuId] ?: HashMap()
            mapItem[strAttr] = value
            map[skuId] = mapItem
        }

        private fun buildMapSet(
            map: HashMap<String, HashSet<String>>, skuId: String,
            strDim: String, strAttr: String
        ) {
            // generateSkusData passes dimension, value and sku id in the skuId, strDim and strAttr
            // slots, so the key becomes dimension~value and the set gathers sku ids.
            val key = skuId + SPLIT_CHAR + strDim
            var setItem: HashSet<String>? = map[key]
            if (setItem == null) {
                setItem = HashSet()
                map[key] = setItem
            }
            setItem.add(strAttr)
        }

        private fun setResultDim(
            mapResultDim: HashMap<String, HashSet<String>>,
            skuDims: HashMap<String, String>
        ) {
            // Adds each of one SKU's values to the set for its dimension, creating that set the
            // first time.
            for ((strDim, value) in skuDims) {
                var set: HashSet<String>
                if (mapResultDim.containsKey(strDim)) {
                    set = mapResultDim[strDim]!!
                } else {
                    set = HashSet()
                    mapResultDim[strDim] = set
                }
                set.add(value)
            }
        }
    }

    /**
     * 根据sku信息生成规格数据到skusMap，mapDimensons，fullSet,并返回可用规格集合
     */
    fun generateSkusData(jaSkus: List<RespProductUseBean.DataBean>): HashMap<String, HashSet<String>> {
        val setSkus: HashSet<String> = HashSet()
        for (skuObj in jaSkus) {
            val keyValJson = skuObj.keyValJson
            val skuId = skuObj.id
            // A SKU whose JSON fails to parse is left out of setSkus, though entries added before
            // the failure stay in the maps.
            try {
                val type = object : TypeToken<HashMap<String, String>>() {}.type
                val respKey = Gson().fromJson<HashMap<String, String>>(keyValJson, type)
                for (strDim in respKey.keys) {
                    val strAttr = respKey[strDim] as String
                    buildMapSet(mapDimensons, strDim, strAttr, skuId)
                    buildMapMapString(skusMap, skuId, strDim, strAttr)
                }
                setSkus.add(skuId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        //得到全部可用规格维度组合
        lastResult = combineSkus(setSkus)

        // Any nonzero DEBUG prints the maps to standard output.
        if (DEBUG != 0) {
            println("map[id]-map[dim]-str(attr)")
            println(skusMap)
            println("map[dim~attr]-set[ids]")
            println(mapDimensons)
            println("fullSet map[dim]-str(attr)")
            println(lastResult)
        }
        fullSet = lastResult
        return lastResult!!
    }

    /**
     * 根据已经选择的规格，获取经过过滤可用规格，并返回（非全部），为了不影响备份，setSkus为复制集合
     */
    private fun getFiltedResult(settings: HashMap<String, String>): HashMap<String, HashSet<String>>? {
        //获取实时的skuId集合
        val filtedSkus = getFiltedSkus(settings)
        // With no choices, getFiltedSkus returns null and the unfiltered lastResult comes back,
        // leaving tmpSkuSet as it was.
        if (filtedSkus != null) {
            tmpSkuSet = filtedSkus
            //再次生成规格组合结果
            return combineSkus(tmpSkuSet)
        }
        return lastResult
    }

    /**
     * 返回根据已选规格过滤后的可用规格组合
     */
    fun filteDimension(
        settings: HashMap<String, String>, strDim: String?
    ): HashMap<String, HashSet<String>>? {
        return filte(settings)
    }

    //多个筛选，并返回全部筛选维度
    private fun filte(settings: HashMap<String, String>): HashMap<String, HashSet<String>>? {
        // Each chosen dimension is worked out with its own choice left out, so its alternatives
        // stay visible. Its key is taken out of settings, the dimension taken out before it is put
        // back, and the filtered result is recomputed. For example, with red and S chosen, color
        // lists the colors of SKUs in size S, and size lists the sizes of SKUs in red.
        val result = getFiltedResult(settings)
        //获取最终过滤的beanSet
        skuSet = tmpSkuSet
        var lastDim: String? = null
        var lastSelect = ""
        for (dim in this.fullSet!!) {
            //如果已选集合中包含当前选项
            if (settings.containsKey(dim.key)) {
                if (lastDim != null) settings[lastDim] = lastSelect
                lastDim = dim.key
                lastSelect = settings[lastDim].toString()
                settings.remove(lastDim)
                //重新获取下一级过滤结果
                result!![lastDim] = (getFiltedResult(settings)!![lastDim]!!)
            }
        }
        return result
    }


    /**
     * 根据各自属性，组合成原始的规格组合（未排除）
     */
    private fun combineSkus(setSkus: HashSet<String>): HashMap<String, HashSet<String>> {
        // For example, SKUs A {color:red,size:S} and B {color:blue,size:S} give {color:{red,blue},
        // size:{S}}.
        val mapResultDim: HashMap<String, HashSet<String>> = HashMap() //每个维度的可选属性
        for (skuId in setSkus) {
            val skuDims = skusMap[skuId]!!
            setResultDim(mapResultDim, skuDims)
        }
        return mapResultDim
    }

    /**
     * 获取实时的skuId集合
     */
    private fun getFiltedSkus(settings: HashMap<String, String>): HashSet<String>? {
        // The result is the intersection of the sku sets of all chosen values. The first choice
        // seeds it, and an unknown first value gives an empty set.
        var setChareds: HashSet<String>? = null
        //查看各个维度已选规格
        for (strDim in settings.keys) {
            /**
             * 获取相同规格组合的id
             */
            val setTemp = getSetFromMap(strDim, settings[strDim])
            if (setChareds == null) {
                setChareds = HashSet()
                if (setTemp != null) {
                    setChareds.addAll(setTemp)
                }
            } else {
                setChareds.retainAll(setTemp!!)
            }
        }
        return setChareds
    }

    private fun getSetFromMap(strDim: String, strAttr: String?): HashSet<String>? {
        val key = strDim + SPLIT_CHAR + strAttr
        return mapDimensons[key]
    }
}
